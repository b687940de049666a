/*
 * Carries a login reply's user identity, token and integer limit list.
 */
package com.mm.data.bean.cms

data class CmsLoginRsp(
    val userId: Int,
    val usercode: String,
    val username: String,
    val token: String,
    val limits: List<Int>
)
