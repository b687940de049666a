/*
 * Pairs a city and date with today's weather and a list of daily entries.
 */
package com.mm.data.bean

data class GlobalWeatherRsp(
    val city: String,
    val date: String,
    val today: TodayBean,
    val daily: List<DailyBean>,
)
