/*
 * Uploads one blood-oxygen saturation reading for a device, with both numbers sent as strings, and
 * pairs the call with mUploadOxgenResult.
 */
package com.mm.device.vm

import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.repository.app.OxgenRepository

/** @Description: 血氧数据上传 */
class OxgenMeasureViewModel : BaseViewModel<OxgenRepository>() {
    val mUploadOxgenResult = CommonLiveData<Boolean>()
    fun uploadOxgen(deviceId: Long, saturation: Int) {
        superLaunchRequest(mUploadOxgenResult) {
            repository.uploadOxgen(deviceId.toString(), saturation.toString())
        }
    }


}
