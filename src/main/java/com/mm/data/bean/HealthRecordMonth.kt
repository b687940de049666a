/*
 * Nests HealthRecordDay groups under a Long label, one level above the node groups.
 */
package com.mm.data.bean

data class HealthRecordMonth(
    val label: Long,
    val childNode: List<HealthRecordDay>
)
