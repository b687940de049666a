/*
 * Holds sleep area-chart points, bar-chart points and one analysis result.
 */
package com.mm.data.bean

data class SleepRsp(
    val areaList: List<AreaChartBean>,
    val barList: List<BarChartBean>,
    val analyzeData: AnalyzeDataBean
)
