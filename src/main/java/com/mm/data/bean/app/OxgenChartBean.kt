/*
 * One chart entry with axis position, value and bounds, a level, and a start-end span; only id and
 * uid have no defaults.
 */
package com.mm.data.bean.app

data class OxgenChartBean(
    val id: Long?,
    val uid: Long?,
    val axisPos: Float = 0f,
    val axisValue: Float = 0f,
    val axisMin: Float = 0f,
    val axisMax: Float = 0f,
    val level: Int = 0,
    val levelName: String = "",
    val start: Long = 0L,
    val end: Long = 0L,
)
