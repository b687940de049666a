/*
 * Bundles one date's summed duration, count and koal with the per-type statistics and individual
 * records behind them.
 */
package com.mm.data.bean.app

data class SportRecordRsp(
    val date: Long,
    val duration: Double,
    val durationDesc: String,
    val count: Int,
    val koal: Int,
    val statisticalList: MutableList<SportStatisticalBean>,
    val recordList: MutableList<SportRecordBean>
)
