/*
 * Requests banners, server time and file uploads from CommonRepository, each through
 * superLaunchRequest paired with its own CommonLiveData. Banner results are split across three
 * LiveData by location type, so an observer of one banner slot only sees that slot's data.
 */
package com.mm.main.vm

import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.ImageBannerRsp
import com.mm.data.repository.app.CommonRepository

class CommonViewModel : BaseViewModel<CommonRepository>() {

    val mImgBannerDataResult = CommonLiveData<List<ImageBannerRsp>>()
    val mDeviceFuncBannerResult = CommonLiveData<List<ImageBannerRsp>>()
    val mDeviceMainBannerResult = CommonLiveData<List<ImageBannerRsp>>()
    val mUploadFileData = CommonLiveData<String>()

    /**
     * 轮播图
     */
    fun fetchBanner(locType: Int) {
        // locType 2 goes to the device main banner and 4 to the device function banner; any other
        // value, for example 1, lands in mImgBannerDataResult. The same locType is still passed on
        // to the repository.
        when (locType) {
            2 -> {
                superLaunchRequest(mDeviceMainBannerResult) {
                    repository.fetchBanner(locType)
                }
            }
            4 -> {
                superLaunchRequest(mDeviceFuncBannerResult) {
                    repository.fetchBanner(locType)
                }
            }
            else -> {
                superLaunchRequest(mImgBannerDataResult) {
                    repository.fetchBanner(locType)
                }
            }
        }

    }

    // 获取服务器时间
    val mServerTime = CommonLiveData<Long>()
    fun fetchServerTime() {
        // The result arrives in mServerTime, which is declared next to this method rather than
        // with the other fields.
        superLaunchRequest(mServerTime) {
            repository.fetchServerTime()
        }
    }

    fun uploadFile(filePath: String) {
        superLaunchRequest(mUploadFileData) {
            repository.uploadFile(filePath)
        }
    }

}
