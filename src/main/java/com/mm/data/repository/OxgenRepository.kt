/*
 * Sends start, end and periodType as a map to fetchOxgen and returns the response unchanged,
 * without validating any value.
 */
package com.mm.data.repository

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.OxgenRsp

class OxgenRepository {

    suspend fun fetchOxgen(start: String, end: String, periodType: String): BaseResponse<OxgenRsp> {
        val fields = mapOf("start" to start, "end" to end, "periodType" to periodType)
        return ServiceFactory.apiService.fetchOxgen(fields)
    }
}
