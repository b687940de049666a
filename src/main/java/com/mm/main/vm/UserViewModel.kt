/*
 * Exposes user profile, family QR code, wrist data and clasp calculation results to observers.
 * Each public method passes one CommonLiveData field and a block calling the matching
 * UserRepository method to superLaunchRequest. Callers invoke a method and then observe the field
 * it targets.
 */
package com.mm.main.vm

import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.ReplenishProfileReq
import com.mm.data.bean.app.UserProfileRsp
import com.mm.data.bean.app.UserWristRsp
import com.mm.data.repository.app.UserRepository

class UserViewModel : BaseViewModel<UserRepository>() {
    var mUserProfileData: CommonLiveData<UserProfileRsp> = CommonLiveData()

    /**
     * Both updateUserInfo and replenishProfile write here, so an observer cannot tell from the
     * value alone which of the two requests produced it.
     */
    var mUpdateResultData: CommonLiveData<String> = CommonLiveData()

    var mMyFamilyQrcodeData: CommonLiveData<String> = CommonLiveData()

    var mclaspCalculateValue: CommonLiveData<Int> = CommonLiveData()

    var mUserWristData : CommonLiveData<UserWristRsp> = CommonLiveData()

    /**
     * The wrist value goes to the repository unchanged, and the computed Int is delivered through
     * mclaspCalculateValue.
     */
    fun claspCalculate(wrist:Int){
        superLaunchRequest(mclaspCalculateValue) {
            repository.claspCalculate(wrist)
        }
    }

    fun fetchMyFaimilyQrcode(){
        superLaunchRequest(mMyFamilyQrcodeData) { repository.fetchMyFamilyQrcode() }
    }

    fun fetchUerWrist(){
        superLaunchRequest(mUserWristData) {repository.fetchUerWrist()}
    }

    /**
     * 获取用户信息
     */
    fun fetchUserProfile() {
        superLaunchRequest(mUserProfileData) {
            repository.fetchUserProfile()
        }
    }

    /**
     * 修改用户信息
     *
     * @param type 修改类型
     * @param value 根据type进行对应数据修改
     */
    fun updateUserInfo(type: Int, value: String) {
        superLaunchRequest(mUpdateResultData) {
            repository.updateUserProfile(type, value)
        }
    }



    /**
     * 补充个人信息
     *
     * @param replenishProfileReq 待补充的信息
     */
    fun replenishProfile(replenishProfileReq: ReplenishProfileReq) {
        superLaunchRequest(mUpdateResultData) {
            repository.replenishProfile(replenishProfileReq)
        }
    }
}
