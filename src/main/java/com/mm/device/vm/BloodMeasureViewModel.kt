/*
 * Exposes blood-pressure server calls to the UI. Each method turns its numbers into strings,
 * passes them to BloodPressureRepository, and lets superLaunchRequest publish the outcome to the
 * matching CommonLiveData field. Observers read results from those fields, not from return values.
 */
package com.mm.device.vm

import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.AnalyzeBloodPressureRsp
import com.mm.data.bean.app.GroupBloodPressureUploadRsp
import com.mm.data.bean.app.UploadGroupBloodPressureReq
import com.mm.data.repository.app.BloodPressureRepository

class BloodMeasureViewModel : BaseViewModel<BloodPressureRepository>() {

    //-------------------------------------------------
    //  分析血压 rsp liveData
    //-------------------------------------------------
    val mAnalyzeBloodPressureResult = CommonLiveData<AnalyzeBloodPressureRsp>()


    /**
     * Values are sent as decimal strings in max, min, heart-rate order. The reply lands in
     * mAnalyzeBloodPressureResult.
     */
    fun analyzeBloodPressure(max: Int, min: Int, heartRate: Int) {
        superLaunchRequest(mAnalyzeBloodPressureResult) {
            repository.analyzeBloodPressure(max.toString(), min.toString(), heartRate.toString())
        }
    }

    //-------------------------------------------------
    //  反馈血压结果 liveData
    //-------------------------------------------------
    val mFeedbackBloodPressureResult = CommonLiveData<String>()


    /**
     * correct is sent as an integer string ahead of the two readings. The reply string lands in
     * mFeedbackBloodPressureResult.
     */
    fun feedbackBloodPressureResult(correct: Int, max: Int, min: Int) {
        superLaunchRequest(mFeedbackBloodPressureResult) {
            repository.feedbackBloodPressureResult(correct.toString(), max.toString(), min.toString())
        }
    }

    //-------------------------------------------------
    //  上传血压数据
    //-------------------------------------------------
    val mUploadBloodPressureResult = CommonLiveData<Boolean>()

    /**
     * This expression body returns whatever superLaunchRequest returns. The Long deviceId is also
     * sent as its decimal string.
     */
    fun uploadBloodPressure(deviceId: Long, max: Int, min: Int, heartRate: Int) = superLaunchRequest(mUploadBloodPressureResult) {
        repository.uploadBloodPressure(deviceId.toString(), max.toString(), min.toString(), heartRate.toString())
    }


    //-------------------------------------------------
    //  上传密集血压数据
    //-------------------------------------------------
    val mUploadBloodPressureGroupResult = CommonLiveData<GroupBloodPressureUploadRsp>()

    /**
     * The request bean goes to the repository as is, without any string conversion.
     */
    fun uploadGroupBloodPressure(bean: UploadGroupBloodPressureReq) {
        superLaunchRequest(mUploadBloodPressureGroupResult) {
            repository.uploadGroupBloodPressure(bean)
        }
    }
}
