/*
 * Holds an optional min and max blood pressure with timestamp; all fields default to null.
 */
package com.mm.data.bean

data class SummaryBloodPressure(
    // 最小血压值
    val min: Int? = null,
    // 最大血压值
    val max: Int? = null,
    // 测量时间戳
    val time: Long? = null,
)
