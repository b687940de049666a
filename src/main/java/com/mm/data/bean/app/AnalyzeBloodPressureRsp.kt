/*
 * Holds a level code and its name, and either may be null in a reply.
 */
package com.mm.data.bean.app

data class AnalyzeBloodPressureRsp(
    val level: Int?,
    val levelName: String?
)
