/*
 * One record of sleep and rise times, a duration and a description; no field may be null.
 */
package com.mm.data.bean.app

data class PeriodRecordBean(
    val time: Long,
    val sleepTime: Long,
    val riseTime: Long,
    val duration: Int,
    val desc: String
)
