/*
 * One workout metric with its average, its peak and the chart points behind it.
 */
package com.mm.data.bean.app

/**
 * 运动数据信息
 * --- 速度 --- 心率 --- 配速
 */
data class InfoBean(
    val infoType: Int,
    val avg: Int,
    val max: Int,
    val chartList: MutableList<InfoChartBean>
){
    companion object {
        /**
         * Codes for infoType, one per kind of metric listed above.
         */
        const val heartType = 0
        const val speedType = 1
        const val stepSpeed = 2
        const val paddleSpeed = 3
    }
}
