/*
 * Describes one analysed metric: its type code, measured value, max and min bounds, and level.
 */
package com.mm.data.bean.app

data class AnalyzeBean(
    val type: Int,
    val value: Double,
    val max: Double,
    val min: Double,
    val level: Int
)
