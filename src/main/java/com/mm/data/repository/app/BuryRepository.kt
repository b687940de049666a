/*
 * Forwards an event-tracking request object to the API service unchanged and returns the server's
 * string response.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.app.BuryEventTrackReq

/**
 * 埋点接口
 */
class BuryRepository {
    suspend fun buryEventTrack(bean: BuryEventTrackReq): BaseResponse<String> {
        return ServiceFactory.getApiService().buryEventTrack(bean)
    }
}
