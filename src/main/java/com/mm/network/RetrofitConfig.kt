/*
 * Contract for building a Retrofit instance for a base URL, and the OkHttp client behind it.
 */
package com.mm.network

import okhttp3.OkHttpClient

import retrofit2.Retrofit

interface RetrofitConfig {
    fun initRetrofit(baseUrl: String): Retrofit

    fun initOkHttpClient(): OkHttpClient
}
