/*
 * Exposes two argument-free health calls: the list of health card ids and the summary. Both return
 * the server response unchanged.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.app.HealthSummaryRsp

/**
 * 健康相关接口
 */
class HealthRepository {
    /**
     * The reply is a bare list of integers. Their meaning is defined by the server.
     */
    suspend fun fetchHealthCard(): BaseResponse<List<Int>> {
        return ServiceFactory.getApiService().fetchHealthCard()
    }
    suspend fun fetchHealthSummary(): BaseResponse<HealthSummaryRsp> {
        return ServiceFactory.getApiService().fetchHealthSummary()
    }
}
