/*
 * One heart-rate range: min, max, start–end span and axis placement.
 */
package com.mm.data.bean

data class HeartRangeBean(
    val id: Long,
    val uid: Long,
    val axisPos: Float,
    val axisValue: Float,
    val max: Int,
    val min: Int,
    val start: Long,
    val end: Long
)
