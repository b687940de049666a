/*
 * A blood pressure reading stripped of its ids, with an x-axis position added for charting.
 */
package com.mm.data.bean

data class BloodPressureChartBean(
    val max: Int,
    val min: Int,
    val level: Int,
    val levelName: String,
    val heartRate: Int,
    val start: Long,
    val end: Long,
    val source: String,
    val axisPos: Float
)
