/*
 * Carries a device verification reply whose nullable status is compared against the companion
 * constants.
 */
package com.mm.data.bean.app

// 设备验证结果
data class UserDeviceVerifyRsp(
    val authCode: String?,
    val deviceId: Long?,
    var status: Int?
) {
    companion object {
        const val STATUS_BIND_DEVICE = 1 // 绑定设备
        const val STATUS_ALREADY_BIND = 2 // 已绑定
        const val STATUS_BIND_CUR_USER = 3 // 已绑定当前用户
    }
}
