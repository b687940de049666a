/*
 * Bundles the chart points, analysis, levels and records of one blood-oxygen result; each part may
 * be null.
 */
package com.mm.data.bean.app

data class OxgenRsp(
    val bloodOxygenChartList: List<OxgenChartBean>?,
    val bloodOxygenAnalyze: OxgenAnalyzeBean?,
    val bloodOxygenLevelList: List<OxgenLevelBean>?,
    val bloodOxygenRecordList: List<OxgenRecordBean>?,
)
