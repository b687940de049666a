/*
 * Reads weight series and records, and adds or updates weight records, each as a suspend call on
 * ServiceFactory.apiService. Ranged reads send start, end and periodType. addWeight and
 * updateWeight build identical weight, fatRate and time string maps and differ only in the
 * endpoint they call. Here the caller supplies time, unlike the step target request, which stamps
 * its own time.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory

class WeightRepository {

    /*
     * 获取体重数据
     */
    suspend fun fetchWeight(start: String, end: String, periodType: String) = ServiceFactory.apiService.fetchWeight(
        mapOf(
            "start" to start,
            "end" to end,
            "periodType" to periodType
        )
    )

    /*
     * 获取体重记录
     */
    suspend fun fetchWeightRecord() = ServiceFactory.apiService.fetchWeightRecord()

    /*
     * 更新体重记录
     */
    suspend fun updateWeight(weight: String, fatRate: String, time: String) = ServiceFactory.apiService.updateWeight(
        mapOf(
            "weight" to weight,
            "fatRate" to fatRate,
            "time" to time
        )
    )

    /*
     * 添加体重记录
     */
    suspend fun addWeight(weight: String, fatRate: String, time: String) = ServiceFactory.apiService.addWeight(
        mapOf(
            "weight" to weight,
            "fatRate" to fatRate,
            "time" to time
        )
    )
}
