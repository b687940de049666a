/*
 * Holds one heart-rate span: its min and max values, chart axis position, and start and end
 * timestamps.
 */
package com.mm.data.bean.app

data class HeartRangeBean(
    val id: Long?,
    val uid: Long?,
    val axisPos: Float = 0f,//图表位置
    val axisValue: Float = 0f,//图表值
    val max: Int = 0,
    val min: Int = 0,
    val start: Long = 0L,//开始时间戳
    val end: Long = 0L,//结束时间戳
)
