/*
 * Requests heart data for a start to end range grouped by periodType, sending the three strings
 * unchanged.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.app.HeartRsp

class HeartRepository {
    suspend fun fetchHeart(start: String, end: String, periodType: String): BaseResponse<HeartRsp> {
        return ServiceFactory.getApiService().fetchHeart(
            mapOf(
                "start" to start, "end" to end, "periodType" to periodType
            )
        )
    }
}
