/*
 * One pressure chart point with an axis position and value, a level, and a start and end time.
 */
package com.mm.data.bean.app

data class PressureChartBean(
    val id: Long,
    val uid: Long,
    val axisPos: Float,
    val axisValue: Float,
    val level: Int,
    val levelName: String,
    val start: Long,
    val end: Long
)
