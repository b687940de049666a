package com.mm.data.bean.app

/**
 * Bounds arrive as strings, so parse them before comparing values.
 */
data class BloodPressureLevelBean(
    // 血压等级
    val level: Int?,
    // 血压等级描述
    val levelName: String?,
    // 血压区间上限
    val max: String?,
    // 血压区间下限
    val min: String?
)
