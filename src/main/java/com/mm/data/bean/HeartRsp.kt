/*
 * Bundles five non-null heart lists: ranges, type averages, resting values, extremes and abnormal
 * entries.
 */
package com.mm.data.bean

data class HeartRsp(
    val heartRangeList: List<HeartRangeBean>,
    val heartTypeList: List<HeartTypeBean>,
    val quietHeartList: List<QuietHeartBean>,
    val extremumList: List<ExtremumBean>,
    val abnormalList: List<AbnormalBean>
)
