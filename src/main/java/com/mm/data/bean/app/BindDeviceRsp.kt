/*
 * Holds a device binding result with id, auth code and new-device flag; only deviceId is
 * reassignable.
 */
package com.mm.data.bean.app

data class BindDeviceRsp(
        var deviceId: Long?,
        val authCode: String?,
        val newDevice: Boolean?
)
