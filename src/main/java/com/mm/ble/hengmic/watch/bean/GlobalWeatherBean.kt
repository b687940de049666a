/*
 * Bundles a city and date with one TodayBean, a DailyBean list and a Long update time.
 */
package com.mm.ble.hengmic.watch.bean

data class GlobalWeatherBean(
        val city: String,
        val date: String,
        val today: TodayBean,
        val daily: List<DailyBean>,
        val updateTime: Long
)
