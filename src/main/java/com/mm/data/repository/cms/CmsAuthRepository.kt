/*
 * Builds a two-entry map from the usercode and password and returns the cmsApiService login
 * response as it comes back.
 */
package com.mm.data.repository.cms

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.cms.CmsLoginRsp

class CmsAuthRepository {

    /**
     * 登录
     */
    suspend fun login(
        usercode: String,
        password: String
    ): BaseResponse<CmsLoginRsp> {
        val params = mapOf(
            "usercode" to usercode,
            "password" to password,
        )
        return ServiceFactory.cmsApiService.login(params)
    }
}
