/*
 * Wraps the weather calls: a forecast in a chosen language and unit, the city resolved by the
 * server from the caller's IP, and a paged city search.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.app.GlobalWeatherRsp
import com.mm.data.bean.app.IpCityRsp
import com.mm.data.bean.app.SearchCityRsp

/**
 * 全球天气相关接口
 *
 */
class GlobalWeatherRepository {
    suspend fun fetchGlobalWeather(
        language: String, unit: String
    ): BaseResponse<GlobalWeatherRsp> {
        return ServiceFactory.getApiService().fetchGlobalWeather(
            mapOf("language" to language, "unit" to unit)
        )
    }

    /**
     * Takes no arguments, so the city is decided on the server side.
     */
    suspend fun fetchIpCity(): BaseResponse<IpCityRsp> {
        return ServiceFactory.getApiService().fetchIpCity()
    }

    /**
     * The paging values are strings, for example pageNum "1" and pageSize "20". They are sent
     * together with the search text.
     */
    suspend fun searchCity(
        pageNum: String, pageSize: String, city: String
    ): BaseResponse<SearchCityRsp> {
        return ServiceFactory.getApiService().searchCity(
            mapOf(
                "pageNum" to pageNum, "pageSize" to pageSize, "city" to city
            )
        )
    }
}
