/*
 * Declares a suspending Retrofit login call that posts a string map as the request body and
 * returns the wrapped login response.
 */
package com.mm.data.api.uam

import com.mm.data.bean.BaseResponse
import com.mm.data.bean.uam.UamLoginRsp
import com.mm.network.annotation.BaseUrl
import retrofit2.http.Body
import retrofit2.http.POST

@BaseUrl("https://203.0.113.1:8092")
interface UamApiService {

    @POST("/login/")
    suspend fun login(@Body params: Map<String, String>): BaseResponse<UamLoginRsp>

}
