/*
 * Serves watch-dial data to observers. Each public method hands one DialRepository call to
 * superLaunchRequest from BaseViewModel, together with the CommonLiveData field it belongs to, so
 * callers watch that field rather than use a return value.
 */
package com.mm.device.vm

import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.DialDetailRsp
import com.mm.data.bean.app.DialRsp
import com.mm.data.repository.app.DialRepository

class DialViewModel : BaseViewModel<DialRepository>() {
    val mDialListResult = CommonLiveData<List<DialRsp>>()
    val mDialDetailResult = CommonLiveData<DialDetailRsp>()
    val mDialFileResult = CommonLiveData<String>()

    fun fetchDialDetail(dialId: Int, deviceId: Long?) {
        superLaunchRequest(mDialDetailResult) { repository.fetchDialDetail(dialId, deviceId) }
    }

    /**
     * Unlike the detail and list requests, this one takes a non-null deviceId.
     */
    fun fetchDialFile(dialId: Int, deviceId: Long) {
        superLaunchRequest(mDialFileResult) { repository.fetchDialFile(dialId, deviceId) }
    }

    fun fetchDialList(series: String?, deviceId: Long?) {
        superLaunchRequest(mDialListResult) { repository.fetchDialList(series, deviceId) }
    }

}
