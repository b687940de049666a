package com.mm.data.bean

/**
 * One entry within a bar; type is a plain Int code.
 */
data class BarChartValueBean(
    val type: Int,//类型
    val duration: Double//时间
)
