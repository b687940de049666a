/*
 * Groups four nullable strings (textDay, codeDay, high, low), all kept as text.
 */
package com.mm.data.bean.app

data class TodayBean(
    val textDay: String?,
    val codeDay: String?,
    val high: String?,
    val low: String?
)
