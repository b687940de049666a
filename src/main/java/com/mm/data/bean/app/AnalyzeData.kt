/*
 * Groups three non-null whole-number step counts: total, target and average.
 */
package com.mm.data.bean.app

data class AnalyzeData(
    val totalStep: Int,
    val targetStep: Int,
    val averageStep: Int
)
