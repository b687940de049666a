package com.mm.data.bean.app

/**
 * Same reading fields as BloodPressureBean, plus axisPos for the chart x position.
 */
data class BloodPressureChartBean(
    //最大血压
    val max: Int?,
    //最小血压
    val min: Int?,
    //血压分级
    val level: Int?,
    //血压分级等级对应词语
    val levelName: String?,
    // 心率
    val heartRate: Int?,
    //开始时间
    val start: Long?,
    //结束时间
    val end: Long?,
    // 血压来源
    val source: String?,
    //x轴坐标
    val axisPos: Float?
)
