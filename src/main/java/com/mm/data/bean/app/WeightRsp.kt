/*
 * Groups chart points, type options and analysis data; each part may be absent and defaults to
 * null.
 */
package com.mm.data.bean.app

data class WeightRsp(
    val chartList: List<WeightChartBean>? = null,
    val typeList: List<WeightTypeBean>? = null,
    val analyzeData: WeightAnalyzeData? = null
)
