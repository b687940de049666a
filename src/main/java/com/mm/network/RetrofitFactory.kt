/*
 * Turns an annotated service interface into a Retrofit proxy. It reads the required BaseUrl
 * annotation and records any BindUrls entries in a shared map. The given config, or else the
 * global one, then builds Retrofit.
 */
package com.mm.network

import com.mm.network.annotation.BaseUrl
import com.mm.network.annotation.BindUrls
import com.mm.network.base.BaseRetrofitConfig

import okhttp3.HttpUrl

object RetrofitFactory {

    /**
     * Shared by every create call and only ever added to, keyed by the raw URL string.
     */
    val urlMap = HashMap<String, HttpUrl>()

    private fun <T> prepareBaseUrl(clz: Class<T>): String {
        // A class without BaseUrl fails here, before any Retrofit work is done.
        return clz.getAnnotation(BaseUrl::class.java)?.value ?: throw IllegalArgumentException("base url is null")
    }

    private fun <T> prepareOtherUrls(clz: Class<T>) {
        val urls = clz.getAnnotation(BindUrls::class.java)?.values
        val otherBaseUrls = urls?.filter {
            it.isNotEmpty()
        }
        otherBaseUrls?.forEach {
            urlMap[it] = HttpUrl.get(it)
        }
    }

    fun <T> create(clz: Class<T>, retrofitConfig: BaseRetrofitConfig? = null): T {
        val baseUrl = prepareBaseUrl(clz)
        prepareOtherUrls(clz)
        // A passed config overrides NetWorkManager's global one, which must already be initialised
        // when none is passed.
        val retrofit = retrofitConfig?.initRetrofit(baseUrl) ?: NetWorkManager.getRetrofitConfig().initRetrofit(baseUrl)
        return retrofit.create(clz)
    }
}
