/*
 * Builds an OkHttpClient with the given interceptors and the read, write and connect timeouts from
 * Setting. The timeouts are 20, 30 and 5 seconds.
 */
package com.mm.network.base

import com.mm.network.config.Setting

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import java.util.concurrent.TimeUnit

object BaseOkHttpClient {
    fun create(vararg interceptors: Interceptor): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // Added as application interceptors, so they run in the order they were passed.
        interceptors.forEach {
            builder.addInterceptor(it)
        }
        return builder
                .readTimeout(Setting.READ_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(Setting.WRITE_TIME_OUT, TimeUnit.SECONDS)
                .connectTimeout(Setting.CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .build()
    }
}
