/*
 * Immutable holder of total, target and average step counts, all Int.
 */
package com.mm.data.bean

data class AnalyzeData(val totalStep: Int, val targetStep: Int, val averageStep: Int)
