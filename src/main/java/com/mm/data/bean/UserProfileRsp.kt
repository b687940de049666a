/*
 * Holds a user profile; email, avatar and nickName are nullable and default to null, while the
 * body measurement fields are mutable.
 */
package com.mm.data.bean

data class UserProfileRsp (
        val id: Long,
        val mobile: String,
        val username: String,
        val email: String? = null,
        val avatar: String? = null,
        val nickName: String? = null,
        var height: Int,
        var weight: Double,
        var gender: Int,
        var birth: Long,
        var wrist: Double,
        var hypertension: Boolean

){
    /**
     * Values for the Int gender field.
     */
    companion object {
        const val MAN = 0
        const val WOMEN = 1
    }
}
