/*
 * Sends language and unit as a two-key map to the global weather call and returns the response
 * unchanged; neither value is checked here.
 */
package com.mm.data.repository

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.GlobalWeatherRsp

class GlobalWeatherRepository {
    suspend fun fetchGlobalWeather(language: String, unit: String): BaseResponse<GlobalWeatherRsp> {
        val fields = mapOf("language" to language, "unit" to unit)
        return ServiceFactory.apiService.fetchGlobalWeather(fields)
    }
}
