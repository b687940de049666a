/*
 * Groups the heart-rate response lists; range entries and the curve both reuse HeartRangeBean, and
 * any list may be null.
 */
package com.mm.data.bean.app

data class HeartRsp(
    val heartRangeList: MutableList<HeartRangeBean>?,//区间范围
    val heartTypeList: MutableList<HeartTypeBean>?,//心率各个选项
    val quietHeartList: MutableList<QuietHeartBean>?,//静息心率
    val extremumList: MutableList<ExtremumBean>?,//最高和最低
    val abnormalList: MutableList<AbnormalBean>?,//偏高偏低
    val recordList: MutableList<HeartRangeBean>?,//心率曲线
)
