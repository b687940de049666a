/*
 * Declares suspending Retrofit calls to the Cms server: one GET for good series and three POSTs
 * that send a string map as the request body. Each call returns its payload inside a BaseResponse
 * wrapper.
 */
package com.mm.data.api.cms

import com.mm.data.bean.BaseResponse
import com.mm.data.bean.cms.CmsLoginRsp
import com.mm.data.bean.cms.GoodSeriesRsp
import com.mm.data.bean.cms.SnInfoRsp
import com.mm.network.annotation.BaseUrl
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Each path starts with a slash, so Retrofit resolves it from the host root.
 */
@BaseUrl(CmsAPI.BASE_URL)
interface CmsApiService {
    @GET(CmsAPI.Good.API_GOOD_SERIES)
    suspend fun fetchGoodSeries(): BaseResponse<List<GoodSeriesRsp>>

    @POST(CmsAPI.Good.API_GET_SN)
    suspend fun getSnInfo(@Body body: Map<String, String>): BaseResponse<SnInfoRsp>

    @POST(CmsAPI.Good.API_UPLOAD_SN_RESULT)
    suspend fun uploadSnResult(@Body body: Map<String, String>): BaseResponse<String>

    @POST(CmsAPI.Auth.API_LOGIN)
    suspend fun login(@Body body: Map<String, String>):BaseResponse<CmsLoginRsp>
}
