/*
 * Immutable response pairing a numeric level with its name string.
 */
package com.mm.data.bean

data class AnalyzeBloodPressureRsp(val level: Int, val levelName: String)
