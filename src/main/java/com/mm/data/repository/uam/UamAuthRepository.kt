/*
 * Builds the login body from a user code, password and fixed client tag, then calls the shared
 * login service.
 */
package com.mm.data.repository.uam

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.uam.UamLoginRsp

class UamAuthRepository {

    suspend fun login(usercode: String, password: String): BaseResponse<UamLoginRsp> {
        // These keys are sent as the request field names; explorer is always "Android".
        val params = mapOf(
            "usercode" to usercode,
            "password" to password,
            "explorer" to "Android"
        )
        return ServiceFactory.uamApiService.login(params)
    }

}
