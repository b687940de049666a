/*
 * Sends one event-tracking request per call to BuryRepository through superLaunchRequest, with
 * mBuryEventTrackResult passed in as the LiveData that observers watch for the outcome.
 */
package com.mm.main.vm

import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.BuryEventTrackReq
import com.mm.data.repository.app.BuryRepository

class BuryViewModel : BaseViewModel<BuryRepository>() {

    // 事件埋点上报结果
    var mBuryEventTrackResult: CommonLiveData<String> = CommonLiveData()

    /**
     * 事件追踪
     */
    fun buryEventTrack(bean: BuryEventTrackReq) {
        superLaunchRequest(mBuryEventTrackResult) {
            repository.buryEventTrack(bean)
        }
    }


}
