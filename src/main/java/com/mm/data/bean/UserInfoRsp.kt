/*
 * Carries a user's account fields and health data; height and weight are the only nullable fields,
 * and both default to 0 when omitted.
 */
package com.mm.data.bean

data class UserInfoRsp (

        var id: Long,
        var mobile: String,
        var username: String,
        var name: String,
        var email: String,
        var height: Int? = 0,
        var weight: Int? = 0,
        var gender: String,
        var birth: Long,
        //高血压
        var hypertension: Boolean,
        //收缩压
        var systolicPressure: Double,
        //舒张压
        var diastolicPressure: Double

)
