/*
 * Holds a device verification response with an auth code, a device id and a status whose codes are
 * the constants below.
 */
package com.mm.data.bean

data class UserDeviceVerifyRsp(

    val authCode: String,
    val deviceId: Long,
    /**
     * 1绑定2已经绑定3绑定用户
     */
    var status: Int,
){

    /**
     * status is a var, so it can be reassigned after construction.
     */
    companion object {
         const val STATUS_BIND_DEVICE: Int = 1
         const val STATUS_ALREADY_BIND: Int = 2
         const val STATUS_BIND_CUR_USER: Int = 3
    }



}
