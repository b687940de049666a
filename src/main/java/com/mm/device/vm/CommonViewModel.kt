/*
 * Holds general-purpose server calls. fetchServerTime publishes the server's time as a Long
 * through mServerTime by way of superLaunchRequest.
 */
package com.mm.device.vm

import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.repository.app.CommonRepository

/**
 * 通用的 vm
 */
class CommonViewModel : BaseViewModel<CommonRepository>() {

    //--------------------------------------------------
    // 获取服务器时间
    //--------------------------------------------------
    val mServerTime = CommonLiveData<Long>()

    fun fetchServerTime() =
        superLaunchRequest(mServerTime) {
            repository.fetchServerTime()
        }

}
