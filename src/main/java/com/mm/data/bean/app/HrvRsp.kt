/*
 * Pairs a mutable list of heart-rate chart points with their summary analysis.
 */
package com.mm.data.bean.app

data class HrvRsp(
    val chartList: MutableList<HrvChartBean>,
    val analyzeData: HrvAnalyzeData
)
