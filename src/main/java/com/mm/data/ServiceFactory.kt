/*
 * Holds one Retrofit client per API interface, each created by RetrofitFactory on first access
 * through a lazy delegate and reused afterwards.
 */
package com.mm.data

import com.mm.data.api.app.ApiService
import com.mm.data.api.cms.CmsApiService
import com.mm.data.api.uam.UamApiService
import com.mm.network.RetrofitFactory

object ServiceFactory {
    val apiService by lazy {
        RetrofitFactory.create(ApiService::class.java)
    }
    val cmsApiService by lazy {
        RetrofitFactory.create(CmsApiService::class.java)
    }
    val uamApiService by lazy {
        RetrofitFactory.create(UamApiService::class.java)
    }

    /**
     * Renamed for the JVM because the property apiService already compiles to a getApiService()
     * getter, and the two signatures would clash.
     */
    @JvmName("apiServiceOf")
    fun getApiService() = apiService
}
