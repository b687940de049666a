/*
 * Forwards the health summary request, which takes no arguments, and returns the service response
 * as is.
 */
package com.mm.data.repository

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.HealthSummaryRsp

class HealthRepository {
    suspend fun fetchHealthSummary(): BaseResponse<HealthSummaryRsp> {
        return ServiceFactory.apiService.fetchHealthSummary()
    }
}
