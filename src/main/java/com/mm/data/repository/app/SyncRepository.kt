/*
 * Reads the last health-sync time and uploads health rows. syncHeathData flattens its nested list
 * with toString, so [["a","b"],["c"]] is sent as the single text value [[a, b], [c]].
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory

class SyncRepository {
    /*
     * 获取同步健康数据的时间
     */
    suspend fun fetchSyncHealthTime() = ServiceFactory.apiService.fetchSyncHealthTime()

    /*
     * 同步健康数据
     */
    suspend fun syncHeathData(deviceId: String, datas: List<List<String>>) = ServiceFactory.apiService.syncHealthData(
        mapOf(
            "deviceId" to deviceId,
            "datas" to datas.toString()
        )
    )
}
