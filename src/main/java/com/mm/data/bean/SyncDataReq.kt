/*
 * Carries a nullable device id with rows of integer data; both must be passed.
 */
package com.mm.data.bean

data class SyncDataReq(
    val deviceId: Long?,
    val datas: List<List<Int>>
)
