package com.mm.data.bean.app

/**
 * type is a plain Int, so nothing restricts it to codes 0 to 3.
 */
data class BarChartValueBean(
        val type: Int,// 0周期 1移动 2浅睡 3深睡
        val duration: Double
)
