/*
 * Summary values; only average is nullable, so a missing average differs from zero.
 */
package com.mm.data.bean.app

data class OxgenAnalyzeBean(
    val average: Float? = null,
    val max: Float = 0f,
    val min: Float = 0f,
    val comments: String = "",
)
