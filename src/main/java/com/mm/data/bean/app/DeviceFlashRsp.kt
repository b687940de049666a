/*
 * Pairs a nullable integer type with a nullable file URL.
 */
package com.mm.data.bean.app

data class DeviceFlashRsp(
    val type: Int?,
    val fileUrl: String?,
)
