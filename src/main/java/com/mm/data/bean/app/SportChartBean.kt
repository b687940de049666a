package com.mm.data.bean.app

/**
 * @param axisPos 绘制时点位
 * @param axisValue 绘制时实时值
 * @param start 绘制时点位开始时间
 * @param end 绘制时点位结束时间
 */
data class SportChartBean(
    val axisPos: Float,
    val axisValue: Float,
    val start: Long,
    val end: Long
)
