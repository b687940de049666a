package com.mm.data.bean.app

/**
 * Blood pressure summary with min, max and time, where every field is nullable.
 */
data class SummaryBloodPressure(
    val min: Int?,
    val max: Int?,
    val time: Long?
)
