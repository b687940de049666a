/*
 * Carries update metadata; otaVersion is the only required field, and flashFiles defaults to null.
 */
package com.mm.data.bean.app

data class DeviceOtaRsp(
    val description: String?,
    val downloadUrl: String?,
    val md5: String?,
    val otaVersion: String,
    val updateFlash: Boolean?,
    val flashFiles: List<DeviceFlashRsp>? = null
)
