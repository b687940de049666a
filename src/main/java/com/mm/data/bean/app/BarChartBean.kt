/*
 * Describes one bar at x position axisPos, listing per-type durations across start to end.
 */
package com.mm.data.bean.app

data class BarChartBean(
        val axisPos: Float,// x轴显示的时间横坐标位置
        val valueList: List<BarChartValueBean>,
        val start: Long,
        val end: Long
)
