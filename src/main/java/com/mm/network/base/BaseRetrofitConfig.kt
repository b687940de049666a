/*
 * Default config that builds Retrofit through BaseRetrofit and an OkHttp client with no
 * interceptors. A subclass may override either method.
 */
package com.mm.network.base

import com.mm.network.RetrofitConfig

import okhttp3.OkHttpClient

import retrofit2.Retrofit

abstract class BaseRetrofitConfig : RetrofitConfig {
    override fun initRetrofit(baseUrl: String): Retrofit {
        return BaseRetrofit.create(baseUrl, this)
    }

    override fun initOkHttpClient(): OkHttpClient {
        return BaseOkHttpClient.create()
    }
}
