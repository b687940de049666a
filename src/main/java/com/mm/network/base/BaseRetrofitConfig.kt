package com.mm.network.base

import com.mm.network.RetrofitConfig

import i.z

import retrofit2.Retrofit

abstract class BaseRetrofitConfig : RetrofitConfig {
    override fun initRetrofit(baseUrl: String): Retrofit {
        return BaseRetrofit.create(baseUrl, this)
    }

    /**
     * The default adds no interceptors; override to add them.
     */
    override fun initOkHttpClient(): z {
        return BaseOkHttpClient.create()
    }
}
