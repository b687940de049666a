/*
 * Shows a short toast when the device reports no connection and then sends the request anyway, so
 * an offline failure comes from later in the chain rather than from here.
 */
package com.mm.wears.intercept

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.NetworkUtils
import com.mm.wears.R
import okhttp3.Interceptor
import okhttp3.Response

class NetworkEnvInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // 如果没有网络，则请求前提示
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.str_network_isconnected)
        }
        return chain.proceed(request)
    }

}
