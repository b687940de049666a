/*
 * Wraps a single blood pressure record as the summary field.
 */
package com.mm.data.bean

data class BloodPressureRecordSummary(
   val summary: BloodPressureBean
)
