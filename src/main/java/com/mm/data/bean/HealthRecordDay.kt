/*
 * Groups health record nodes under one Long label, the innermost level of the record nesting.
 */
package com.mm.data.bean

import common.health.record.HealthRecordNode

data class HealthRecordDay(
    val label: Long,
    val childNode: List<HealthRecordNode>
)
