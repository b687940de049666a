package com.mm.data.bean.app

/**
 * One step chart point with axis position and value, spanning start to end.
 */
data class StepChartBean(
    val id: Long,
    val uid: Long,
    val axisPos: Float,
    val axisValue: Float,
    val start: Long,
    val end: Long
)
