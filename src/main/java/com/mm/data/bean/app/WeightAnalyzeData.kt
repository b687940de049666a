/*
 * Carries a target weight, a real weight, and weight and fat trend values.
 */
package com.mm.data.bean.app

data class WeightAnalyzeData(
    val targetWeight: Float,
    val realWeight: Float,
    val weightTrend: Float,
    val fatTrend: Float,
)
