/*
 * Immutable holder for an axis position, integer extremes and an optional time range.
 */
package com.mm.data.bean.app

/**
 * Every field has a default except start and end, which callers must always pass, even as null.
 */
data class ExtremumBean(
    val axisPos: Float = 0f,
    val max: Int = 0,
    val min: Int = 0,
    val lowMax: Int = 0,
    val lowMin: Int = 0,
    val highMax: Int = 0,
    val highMin: Int = 0,
    val highValue: Int = 0,
    val lowValue: Int = 0,
    val start: Long?,
    val end: Long?
)
