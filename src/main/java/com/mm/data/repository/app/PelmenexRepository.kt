/*
 * Forwards two device sync calls: a sync time lookup by device id, and a prebuilt request body
 * that is sent untouched.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.app.PelmenexSyncTime
import okhttp3.RequestBody

class PelmenexRepository {
    /**
     * deviceId stays a Long in the map, not a string.
     */
    suspend fun fetchPelmenexSyncTime(deviceId: Long): BaseResponse<PelmenexSyncTime> {
        return ServiceFactory.getApiService().fetchPelmenexSyncTime(
            mapOf("deviceId" to deviceId)
        )
    }

    /**
     * The caller builds the whole body. This method adds nothing to it.
     */
    suspend fun syncIwowData(body: RequestBody): BaseResponse<String> {
        return ServiceFactory.getApiService().syncIwowData(body)
    }
}
