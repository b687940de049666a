/*
 * One chart bar: its x-axis position, its per-type durations, and its start and end bounds.
 */
package com.mm.data.bean

data class BarChartBean(
    val axisPos: Float,//x坐标，这个是x轴的刻度
    val valueList: List<BarChartValueBean>,
    val start: Long,
    val end: Long
)
