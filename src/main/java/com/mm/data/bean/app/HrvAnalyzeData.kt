/*
 * Summary figures for heart-rate variability; latest and mid may be absent and default to null.
 */
package com.mm.data.bean.app

data class HrvAnalyzeData(
    val bodyAge: Int,
    val latest: Int? = null,
    val mid: Int? = null,
    val max: Int,
    val min: Int
)
