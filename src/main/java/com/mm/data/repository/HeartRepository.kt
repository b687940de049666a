/*
 * Sends start, end and periodType as a map to the heart call and returns its response unchanged,
 * without checking any of them.
 */
package com.mm.data.repository

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.HeartRsp

class HeartRepository {

    suspend fun fetchHeart(start: String, end: String, periodType: String): BaseResponse<HeartRsp> {
        val fields = mapOf("start" to start, "end" to end, "periodType" to periodType)
        return ServiceFactory.apiService.fetchHeart(fields)
    }
}
