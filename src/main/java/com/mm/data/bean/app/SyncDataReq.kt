/*
 * Pairs a nullable device id with nullable nested mutable lists of Int rows.
 */
package com.mm.data.bean.app

data class SyncDataReq(
    val deviceId: Long?,
    val datas: MutableList<MutableList<Int>>?,
)
