/*
 * Exposes the data sync time to observers: fetchSyncHealthTime gives superLaunchRequest a
 * repository call with syncTimeRsp as its target field.
 */
package com.mm.main.vm

import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.SyncTimeRsp
import com.mm.data.repository.app.SyncRepository

class SyncViewModel : BaseViewModel<SyncRepository>() {

    val emptyData = CommonLiveData<String>()

    /**
     * 获取数据同步时间
     */
    val syncTimeRsp = CommonLiveData<SyncTimeRsp>()

    fun fetchSyncHealthTime() {
        superLaunchRequest(syncTimeRsp) {
            repository.fetchSyncHealthTime()
        }
    }

}
