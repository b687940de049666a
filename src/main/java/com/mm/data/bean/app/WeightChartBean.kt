/*
 * One chart point with weight, BMI, fat rate, fat level and name, a start–end span and axis
 * position.
 */
package com.mm.data.bean.app

data class WeightChartBean(
    val id: Long,
    val uid: Long,
    val weight: Float,
    val bmi: Float,
    val bodyFatRate: Float,
    val standardWeight: Float,
    val fatLevel: Int,
    val levelName: String,
    val start: Long,
    val end: Long,
    val axisPos: Float
)
