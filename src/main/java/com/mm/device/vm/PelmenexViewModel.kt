package com.mm.device.vm

import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.PelmenexSyncTime
import com.mm.data.repository.app.PelmenexRepository

import okhttp3.RequestBody

class PelmenexViewModel : BaseViewModel<PelmenexRepository>() {
    val mPelmenexSyncTimeResult = CommonLiveData<PelmenexSyncTime>()
    val mPelmenexSyncDataResult = CommonLiveData<String>()

    fun fetchPelmenexSyncTime(deviceId: Long) {
        superLaunchRequest(mPelmenexSyncTimeResult) { repository.fetchPelmenexSyncTime(deviceId) }
    }

    /**
     * The caller builds the body, which is passed unchanged; the reply arrives as a String in
     * mPelmenexSyncDataResult.
     */
    fun syncIwowData(body: RequestBody) {
        superLaunchRequest(mPelmenexSyncDataResult) { repository.syncIwowData(body) }
    }

}
