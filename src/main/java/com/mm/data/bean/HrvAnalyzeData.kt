/*
 * HRV analysis result; latest and mid default to null when not given.
 */
package com.mm.data.bean

data class HrvAnalyzeData(
    val bodyAge: Int,
    val latest: Int? = null,
    val mid: Int? = null,
    val max: Int,
    val min: Int
)
