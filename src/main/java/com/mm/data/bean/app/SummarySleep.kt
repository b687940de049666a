package com.mm.data.bean.app

/**
 * Sleep summary given as hours and minutes plus a time, each of which may be null.
 */
data class SummarySleep(
    val hour: Int?,
    val minute: Int?,
    val time: Long?
)
