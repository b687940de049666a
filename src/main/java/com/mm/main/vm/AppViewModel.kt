/*
 * Requests app update info by passing the repository's fetchAppUpdate call and mAppUpdateData to
 * superLaunchRequest; observers watch mAppUpdateData.
 */
package com.mm.main.vm

import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.AppUpdateRsp
import com.mm.data.repository.app.AppRepository

class AppViewModel : BaseViewModel<AppRepository>() {

    val mAppUpdateData = CommonLiveData<AppUpdateRsp>()

    fun fetchAppUpdate() {
        superLaunchRequest(mAppUpdateData) { repository.fetchAppUpdate() }
    }

}
