/*
 * Groups area and bar chart series, analysis data, day and period records, and day duration into
 * one response.
 */
package com.mm.data.bean.app

data class SleepRsp(
    val areaList: List<AreaChartBean>,
    val barList: List<BarChartBean>,
    val analyzeData: AnalyzeDataBean,
    val dayRecord: List<DayRecordBean>,
    val periodRecord: List<PeriodRecordBean>,
    val dayDuration: DayDurationBean,
)
