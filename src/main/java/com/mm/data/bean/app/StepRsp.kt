package com.mm.data.bean.app

/**
 * Bundles the step chart points, the analysis data and the record list into one response.
 */
data class StepRsp(
    val chartList: List<StepChartBean>,
    val analyzeData: AnalyzeData,
    val recordList: List<StepRecordBean>
)
