/*
 * Holds app-wide network values and the default Retrofit config. initRetrofitConfig must run
 * before getRetrofitConfig, or reading the lateinit field throws.
 */
package com.mm.network

import com.mm.network.base.BaseRetrofitConfig

object NetWorkManager {
    /**
    appId
     */
    var appId = ""
    var appVersion = 0

    lateinit var mRetrofitConfig: BaseRetrofitConfig

    fun initRetrofitConfig(retrofitConfig: BaseRetrofitConfig) {
        this.mRetrofitConfig = retrofitConfig
    }

    fun getRetrofitConfig(): BaseRetrofitConfig {
        return mRetrofitConfig
    }

}
