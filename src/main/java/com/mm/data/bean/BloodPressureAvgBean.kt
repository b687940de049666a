package com.mm.data.bean

/**
 * One level's entry: rate is a Float share, count an Int tally.
 */
data class BloodPressureAvgBean(
    val level: Int,//血压程度
    val rate: Float,//占比
    val count: Int,//数量
    val levelName: String
)
