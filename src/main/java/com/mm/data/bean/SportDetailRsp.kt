/*
 * Detail of one sport session: type code, date, calories, summary list and info list.
 */
package com.mm.data.bean

data class SportDetailRsp(
    val sportType: Int,
    /**
     * 时间
     */
    val date: Long,
    /**
     * 卡路里
     */
    val koal: Double,
    /**
     * 概述
     */
    val summaryList: List<SportSummaryBean>,
    val infoList: List<InfoBean>
)
