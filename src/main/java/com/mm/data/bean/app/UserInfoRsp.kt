package com.mm.data.bean.app

// 用户信息
data class UserInfoRsp(
    var id: Long?,
    var mobile: String?,
    var username: String?,
    var name: String?,
    var email: String?,
    var height: Int? = 0, // 身高
    var weight: Int? = 0, // 体重
    var gender: String, // 性别
    var birth: Long, // 出生年月
    var hypertension: Boolean = false, //有无高血压，false=无，true=有
    var systolicPressure: Double, // 收缩压
    var diastolicPressure: Double // 舒张压
)
