/*
 * Describes a user's device; every field is mutable except authCode, and none has a default.
 */
package com.mm.data.bean

data class UserDeviceRsp(
    var deviceId: Long,
    var name: String,
    var mac: String,
    val authCode: String,
    var model: String,
    var created: Long
)
