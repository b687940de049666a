package com.mm.data.bean.app

/**
 * A single health summary value with its time, and both may be null.
 */
data class SummaryHealthBean(
    val value: Int?,
    val time: Long?
)
