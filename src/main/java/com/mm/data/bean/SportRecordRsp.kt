/*
 * Sport record summary for one date: Double total duration, entry count and total calories, plus
 * statistics and the individual record entries.
 */
package com.mm.data.bean

data class SportRecordRsp(
    /**
     * 时间
     */
    val date: Long,
    /**
     * 总时长
     */
    val duration: Double,
    /**
     * 条数
     */
    val count: Int,
    /**
     * 卡路里总消耗
     */
    val koal: Double,
    /**
     * 统计
     */
    val statisticalList: List<SportStatisticalBean>,
    /**
     * 条目数据
     */
    val recordList: List<SportRecordBean>
)
