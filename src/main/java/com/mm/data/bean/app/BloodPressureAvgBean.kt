/*
 * Holds one blood pressure level entry with its code, proportion, count and display name.
 */
package com.mm.data.bean.app

data class BloodPressureAvgBean(
        val level: Int?, // 等级
        val rate:  Float?, // 占比
        val count: Int?,
        val levelName: String? // 等级名称
)
