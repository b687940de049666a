/*
 * Holds the user id, code, name, session token and user type from login.
 */
package com.mm.data.bean.uam

data class UamLoginRsp(val userId: Int, val usercode: String, val username: String, val token: String, val userType: Int)
