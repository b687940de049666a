/*
 * One day's forecast, with text and code for day and night and the high and low, all kept as
 * strings.
 */
package com.mm.ble.hengmic.watch.bean

data class DailyBean(
    val date: String,
    val week: String,
    val textDay: String,
    val codeDay: String,
    val textNight: String,
    val codeNight: String,
    val high: String,
    val low: String,
)
