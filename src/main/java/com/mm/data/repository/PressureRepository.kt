/*
 * Sends start, end and periodType as a map to fetchPressure and returns the service response
 * unchanged; no value is validated here.
 */
package com.mm.data.repository

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.PressureRsp

class PressureRepository {

    suspend fun fetchPressure(start: String, end: String, periodType: String): BaseResponse<PressureRsp> {
        val fields = mapOf("start" to start, "end" to end, "periodType" to periodType)
        return ServiceFactory.apiService.fetchPressure(fields)
    }
}
