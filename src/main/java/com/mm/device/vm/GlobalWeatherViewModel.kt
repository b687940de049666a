/*
 * Serves world-weather data to observers. Each method passes one GlobalWeatherRepository call to
 * superLaunchRequest, paired with its own CommonLiveData field: weather for a language and unit,
 * the city found from the IP address, and paged city search results.
 */
package com.mm.device.vm

import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.GlobalWeatherRsp
import com.mm.data.bean.app.IpCityRsp
import com.mm.data.bean.app.SearchCityRsp
import com.mm.data.repository.app.GlobalWeatherRepository

/** @Description 世界天气 */
class GlobalWeatherViewModel : BaseViewModel<GlobalWeatherRepository>() {
    val mGlobalWeatherData = CommonLiveData<GlobalWeatherRsp>()
    val mIpCityData = CommonLiveData<IpCityRsp>()
    val mSearchCityData = CommonLiveData<SearchCityRsp>()

    fun fetchGlobalWeather(language: String, unit: String) {
        superLaunchRequest(mGlobalWeatherData) {
            repository.fetchGlobalWeather(language, unit)
        }
    }

    /**根据ip获取城市*/
    fun fetchIpCity() {
        superLaunchRequest(mIpCityData) {
            repository.fetchIpCity()
        }
    }

    /**根据地点搜索*/
    fun searchCity(pageNum: Int, pageSize: Int, city: String) {
        superLaunchRequest(mSearchCityData) {
            // Page number and size are turned into strings because the repository's searchCity
            // takes String arguments.
            repository.searchCity(pageNum.toString(), pageSize.toString(), city)
        }
    }

}
