/*
 * Groups an axis position, overall, low and high max and min values, and a start–end span.
 */
package com.mm.data.bean

data class ExtremumBean(
    val axisPos: Float,
    val max: Int,
    val min: Int,
    val lowMax: Int,
    val lowMin: Int,
    val highMax: Int,
    val highMin: Int,
    val highValue: Int,
    val lowValue: Int,
    val start: Long,
    val end: Long
)
