/*
 * Wraps two suspend calls on ServiceFactory.apiService. The sleep query packs its start, end and
 * periodType strings into a map unchanged, while the clock music fetch takes no arguments.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory

class SleepRepository {
    /*
     * 获取睡眠数据
     */
    suspend fun fetchSleep(start: String, end: String, periodType: String) = ServiceFactory.apiService.fetchSleep(
        mapOf(
            "start" to start,
            "end" to end,
            "periodType" to periodType
        )
    )

    suspend fun fetchSleepClockMusic() = ServiceFactory.apiService.fetchSleepClockMusic()
}
