/*
 * Passes each request on unchanged and returns the response as it is.
 */
package com.mm.wears.intercept

import okhttp3.Interceptor
import okhttp3.Response

class DebugInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
}
