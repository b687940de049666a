/*
 * One sport record with id, type code, date, calories, frequency and a String duration.
 */
package com.mm.data.bean

data class SportRecordBean(
    /**
     * 运动时长
     */
    val duration: String,
    val type: Int,
    /**
     * 消耗的卡路里
     */
    val koal: Double,
    /**
     * 频率
     */
    val frequency: Double,
    val date: Long,
    val id: Int
)
