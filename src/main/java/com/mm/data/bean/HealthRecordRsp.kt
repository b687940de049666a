/*
 * Top of the nesting: a list of month groups, each holding day groups of nodes.
 */
package com.mm.data.bean

data class HealthRecordRsp(
    val records: List<HealthRecordMonth>
)
