package com.mm.data.bean.app

/**
 * @param sportType 运动类型
 * @param date 开始时间 时间戳
 * @param koal 卡路里
 * @param summaryList 运动摘要
 * @param infoList 实时运动数据
 */

data class SportDetailRsp(
    val sportType: Int,
    val date: Long,
    val koal: Double,
    val summaryList: List<SportSummaryBean>,
    val infoList: List<InfoBean>
)
