/*
 * Holds one blood pressure reading with every field non-null, ready for display.
 */
package com.mm.device.product.measure.blood.bean

data class BloodPressureSummaryBean(
    val max: Int,
    val min: Int,
    val pulse: Int,
    val level: Int,
    val levelName: String,
    val time: Long,
    val source: String
)
