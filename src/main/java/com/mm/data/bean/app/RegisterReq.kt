/*
 * Carries registration credentials and device details; sysVersion may be null and defaults to an
 * empty string.
 */
package com.mm.data.bean.app

data class RegisterReq(
    var mobile: String,
    var password: String,
    var captcha: String,
    var deviceBrand: String,
    var deviceModel: String,
    var sysVersion: String? = "",
)
