/*
 * Weather response with city, date, today's data and daily entries, all nullable.
 */
package com.mm.data.bean.app

data class GlobalWeatherRsp(
    val city: String?,
    val date: String?,
    val today: TodayBean?,
    val daily: List<DailyBean>?
)
