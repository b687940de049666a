/*
 * Holds a sleep duration split into hours and minutes, plus timestamp, all optional.
 */
package com.mm.data.bean

data class SummarySleep(
    // 小时
    val hour: Int? = null,

    // 分钟
    val minute: Int? = null,

    // 时间戳
    val time: Long? = null,
)
