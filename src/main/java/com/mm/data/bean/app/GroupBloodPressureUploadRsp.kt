/*
 * Upload response with max, min, rate, level and level name, each nullable.
 */
package com.mm.data.bean.app

data class GroupBloodPressureUploadRsp(
    val max : Int?,
    val min : Int?,
    val rate: Int?,
    val level: Int?,
    val levelName: String?
)
