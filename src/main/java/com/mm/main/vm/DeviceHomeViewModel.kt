/*
 * Loads the user's device groups and device list from DeviceRepository, each through
 * superLaunchRequest with its own CommonLiveData, so the two results are observed separately.
 */
package com.mm.main.vm

import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.UserDeviceGroupRsp
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.data.repository.app.DeviceRepository

class DeviceHomeViewModel : BaseViewModel<DeviceRepository>() {

    val mDeviceListResult = CommonLiveData<List<UserDeviceRsp>>()
    val mDeviceGroupListResult = CommonLiveData<List<UserDeviceGroupRsp>>()
    
    /**
     * 用户设备组List
     */
    fun fetchUserDeviceGroup() {
        superLaunchRequest(mDeviceGroupListResult) {
            repository.fetchUserDeviceGroup()
        }
    }
    
    /**
     * 用户设备列表
     */
    fun fetchUserDeviceList() {
        // The two fetches are independent: neither method calls the other, so callers that need
        // both must call both.
        superLaunchRequest(mDeviceListResult) {
            repository.fetchUserDeviceList()
        }
    }

    
}
