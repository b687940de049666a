/*
 * Pairs one optional integer reading with an optional timestamp, both defaulting to null.
 */
package com.mm.data.bean

data class SummaryHealthBean(
    val value: Int? = null,
    val time: Long? = null
)
