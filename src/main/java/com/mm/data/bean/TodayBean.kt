/*
 * Holds a day's text, code, high and low, all kept as strings.
 */
package com.mm.data.bean

data class TodayBean(
    val textDay: String,
    val codeDay: String,
    val high: String,
    val low: String
)
