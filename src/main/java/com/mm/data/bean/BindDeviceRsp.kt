/*
 * Pairs a mutable device id with that device's communication password string.
 */
package com.mm.data.bean

data class BindDeviceRsp(
    var deviceId: Long,// 设备id
    val authCode: String // 设备的通讯密码
)
