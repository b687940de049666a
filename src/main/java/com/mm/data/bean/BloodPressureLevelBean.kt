package com.mm.data.bean

/**
 * 血压评级表
 */
data class BloodPressureLevelBean(
    val level: Int,
    val levelName: String,
    val max: String,
    val min: String
)
