/*
 * Holds a pressure response's chart entries, its single analysis object and its level entries.
 */
package com.mm.data.bean.app

data class PressureRsp(
    val pressureChartList: List<PressureChartBean>,
    val pressureAnalyze: PressureAnalyzeBean,
    val pressureLevelList: List<PressureLevelBean>,
)
