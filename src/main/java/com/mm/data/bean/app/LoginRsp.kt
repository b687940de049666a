/*
 * Login result: id, username and token are fixed once built, while contact fields and the three
 * flags stay mutable.
 */
package com.mm.data.bean.app

data class LoginRsp(
    val id: Long = 0L,
    val username: String = "",
    val token: String = "",
    var areaCode: String = "",
    var mobile: String = "",
    var email: String = "",
    var newUser: Boolean = false,
    var newMobile: Boolean = false,
    var noPassword: Boolean = false
)
