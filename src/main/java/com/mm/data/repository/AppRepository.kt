/*
 * Forwards the app update query to ServiceFactory.apiService and returns its response unchanged,
 * with no caching.
 */
package com.mm.data.repository

import com.mm.data.ServiceFactory
import com.mm.data.bean.AppUpdateRsp
import com.mm.data.bean.BaseResponse

class AppRepository {
    suspend fun fetchAppUpdate(): BaseResponse<AppUpdateRsp> {
        return ServiceFactory.apiService.fetchAppUpdate()
    }
}
