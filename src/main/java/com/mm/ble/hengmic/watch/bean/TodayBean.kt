/*
 * Four String fields for one day, so high and low are kept as text rather than numbers.
 */
package com.mm.ble.hengmic.watch.bean

data class TodayBean(
        val textDay: String,
        val codeDay: String,
        val high: String,
        val low: String
)
