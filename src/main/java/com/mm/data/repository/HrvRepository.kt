/*
 * Sends start, end and periodType as a map to the HRV call and returns the response unchanged,
 * with no checks.
 */
package com.mm.data.repository

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.HrvRsp

class HrvRepository {

    suspend fun fetchHrv(start: String, end: String, periodType: String): BaseResponse<HrvRsp> {
        val fields = mapOf("start" to start, "end" to end, "periodType" to periodType)
        return ServiceFactory.apiService.fetchHrv(fields)
    }
}
