/*
 * Asks the API service for app update information with no parameters and returns the response
 * unchanged.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.app.AppUpdateRsp

class AppRepository {
    suspend fun fetchAppUpdate(): BaseResponse<AppUpdateRsp> {
        return ServiceFactory.apiService.fetchAppUpdate()
    }
}
