package com.mm.data.bean.app

/**
 * Holds one dated entry as nullable strings: week, day and night text and codes, and high and low
 * values.
 */
data class DailyBean(
    val date: String?,
    val week: String?,
    val textDay: String?,
    val codeDay: String?,
    val textNight: String?,
    val codeNight: String?,
    val high: String?,
    val low: String?,
)
