/*
 * Wraps the watch face calls: the list for a series, the detail for one face, and its file. Each
 * call is keyed by dialId and deviceId.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.app.DialDetailRsp
import com.mm.data.bean.app.DialRsp

/**
 * 表盘接口
 */
class DialRepository {
    /**
     * deviceId is nullable and converted with toString(), so a null id is sent as "null".
     */
    suspend fun fetchDialDetail(dialId: Int, deviceId: Long?): BaseResponse<DialDetailRsp> {
        return ServiceFactory.getApiService().fetchDialDetail(
            mapOf("dialId" to dialId.toString(), "deviceId" to deviceId.toString())
        )
    }

    suspend fun fetchDialFile(dialId: Int, deviceId: Long): BaseResponse<String> {
        return ServiceFactory.getApiService().fetchDialFile(
            mapOf("dialId" to dialId.toString(), "deviceId" to deviceId.toString())
        )
    }

    /**
     * series is put into the map as is, so null stays null. A null deviceId, by contrast, becomes
     * the text "null".
     */
    suspend fun fetchDialList(
        series: String?, deviceId: Long?
    ): BaseResponse<List<DialRsp>> {
        return ServiceFactory.getApiService().fetchDialList(
            mapOf("series" to series, "deviceId" to deviceId.toString())
        )
    }
}
