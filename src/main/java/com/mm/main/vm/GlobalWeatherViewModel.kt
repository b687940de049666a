/*
 * Exposes global weather results through mGlobalWeatherData, filling it by running the repository
 * fetch inside the base class's request launcher.
 */
package com.mm.main.vm

import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.GlobalWeatherRsp
import com.mm.data.repository.GlobalWeatherRepository

class GlobalWeatherViewModel : BaseViewModel<GlobalWeatherRepository>() {

    val mGlobalWeatherData = CommonLiveData<GlobalWeatherRsp>()

    /**
     * Language and unit are passed unchanged to the repository call.
     */
    fun fetchGlobalWeather(language: String, unit: String) {
        super.superLaunchRequest(mGlobalWeatherData) {
            repository.fetchGlobalWeather(language, unit)
        }
    }
}
