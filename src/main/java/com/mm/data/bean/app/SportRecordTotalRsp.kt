/*
 * Carries totals only, with no per-record breakdown; duration is a Long here, unlike the Double in
 * SportRecordRsp.
 */
package com.mm.data.bean.app

data class SportRecordTotalRsp(
    val duration: Long,
    val durationDesc: String,
    val count: Int,
    val koal: Int
)
