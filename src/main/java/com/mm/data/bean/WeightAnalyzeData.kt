/*
 * Groups target and actual weight with weight and fat trend values as four immutable floats.
 */
package com.mm.data.bean

data class WeightAnalyzeData(val targetWeight: Float, val realWeight: Float, val weightTrend: Float, val fatTrend:Float)
