/*
 * One sport chart entry: an axis position and value with Long start and end bounds.
 */
package com.mm.data.bean

data class SportChartBean(
    val axisPos: Float,
    val axisValue: Float,
    val start: Long,
    val end: Long
)
