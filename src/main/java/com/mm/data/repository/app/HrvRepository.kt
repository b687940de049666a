/*
 * Requests HRV data for a start to end range grouped by periodType, passing the three strings
 * through unchanged.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.app.HrvRsp

class HrvRepository { suspend fun fetchHrv(start: String, end: String, periodType: String): BaseResponse<HrvRsp> {
    return ServiceFactory.getApiService().fetchHrv(
        mapOf(
            "start" to start, "end" to end, "periodType" to periodType
        )
    )
}
}
