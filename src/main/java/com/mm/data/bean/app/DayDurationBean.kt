package com.mm.data.bean.app

/**
 * Pairs a sleep time and a rise time, both Long values, with an Int duration.
 */
data class DayDurationBean(
    val sleepTime: Long,
    val riseTime: Long,
    val duration: Int
)
