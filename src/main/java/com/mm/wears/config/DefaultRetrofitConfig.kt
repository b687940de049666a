/*
 * Builds the OkHttp client for the base Retrofit setup by passing BaseOkHttpClient.create a fixed
 * list of interceptors, which includes path and header rewriting, an offline warning and
 * pass-through steps.
 */
package com.mm.wears.config

import com.mm.network.base.BaseOkHttpClient
import com.mm.network.base.BaseRetrofitConfig
import com.mm.wears.intercept.CommonInterceptor
import com.mm.wears.intercept.DebugInterceptor
import com.mm.wears.intercept.NetworkEnvInterceptor
import com.mm.wears.intercept.TokenInterceptor
import okhttp3.OkHttpClient

/**
 * desc：网络请求配置类
 */
class DefaultRetrofitConfig : BaseRetrofitConfig() {

    override fun initOkHttpClient(): OkHttpClient {
        return BaseOkHttpClient.create(
            DebugInterceptor(),
            CommonInterceptor(),
            DebugInterceptor(),
            NetworkEnvInterceptor(),
            TokenInterceptor()
        )
    }
}
