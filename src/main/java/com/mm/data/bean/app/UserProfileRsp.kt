/*
 * Carries a user's profile reply, in which the nullable gender field holds one of the two
 * companion codes.
 */
package com.mm.data.bean.app

// 获取用户信息结果，身高、体重、高血压、性别、生日
data class UserProfileRsp(
    val id: Long?,
    val mobile: String?,
    val username: String?,
    val email: String?,
    val avatar: String?,
    val nickName: String?,
    var height: Int?, // 身高
    var weight: Double?, // 体重
    var gender: Int?, // 性别，0=男，1=女
    var birth: Long?, // 出生年月
    var wrist: Double?, // 腕围
    var hypertension: Boolean = false //有无高血压，false=无，true=有
) {
    /**
     * These are the gender codes for the gender field, and a null gender matches neither of them.
     */
    companion object {
        const val MAN = 0
        const val WOMEN = 1
    }
}
