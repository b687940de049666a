/*
 * Builds a Retrofit that parses bodies with Gson and takes its HTTP client from the config.
 * Overriding initOkHttpClient therefore changes the client used.
 */
package com.mm.network.base

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object BaseRetrofit {
    fun create(baseUrl: String, retrofitConfig: BaseRetrofitConfig): Retrofit {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(retrofitConfig.initOkHttpClient())
                .build()
    }
}
