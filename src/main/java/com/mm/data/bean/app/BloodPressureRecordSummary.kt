/*
 * Wraps one nullable blood pressure record in a summary field.
 */
package com.mm.data.bean.app

data class BloodPressureRecordSummary(
    val summary: BloodPressureBean?
)
