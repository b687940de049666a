/*
 * Requests pressure data for a start to end range grouped by periodType, sending each string
 * unchanged under its own name.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.app.PressureRsp

class PressureRepository {
    suspend fun fetchPressure(start: String, end: String, periodType: String): BaseResponse<PressureRsp> {
        return ServiceFactory.getApiService().fetchPressure(
            mapOf(
                "start" to start, "end" to end, "periodType" to periodType
            )
        )
    }
}
