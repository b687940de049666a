/*
 * Fetches oxygen readings for a date range and uploads single device readings.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.app.OxgenRsp

/**
 * 血氧接口
 */
class OxgenRepository {
    /**
     * Sends start, end and periodType verbatim under keys of the same names.
     */
    suspend fun fetchOxgen(start: String, end: String, periodType: String): BaseResponse<OxgenRsp> {
        return ServiceFactory.getApiService().fetchOxgen(
            mapOf(
                "start" to start, "end" to end, "periodType" to periodType
            )
        )
    }

    /**
     * "time" is the local epoch-millisecond clock at call time. saturation is sent as the caller's
     * string.
     */
    suspend fun uploadOxgen(deviceId: String, saturation: String): BaseResponse<Boolean> {
        return ServiceFactory.getApiService().uploadOxgen(
            mapOf(
                "deviceId" to deviceId, "saturation" to saturation, "time" to System.currentTimeMillis().toString()
            )
        )
    }
}
