/*
 * Immutable holder of a typed Double value, its max/min bounds and an Int level.
 */
package com.mm.data.bean

data class AnalyzeBean(val type: Int, val value: Double, val max: Double, val min: Double, val level: Int)
