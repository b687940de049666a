/*
 * Forwards step queries and step-target additions to ServiceFactory.apiService as suspend calls
 * with string-valued maps.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory

/**
 * addStepTarget stamps each request with the current epoch milliseconds as text, so two calls with
 * the same target still send different time values.
 */
class StepRepository {
    /*
     * 获取步数
     */
    suspend fun fetchStep(start: String, end: String, periodType: String) = ServiceFactory.apiService.fetchStep(
        mapOf(
            "start" to start,
            "end" to end,
            "periodType" to periodType
        )
    )

    /*
     * 添加步数目标
     */
    suspend fun addStepTarget(target: String) = ServiceFactory.apiService.addStepTarget(
        mapOf(
            "target" to target,
            "time" to System.currentTimeMillis().toString()
        )
    )
}
