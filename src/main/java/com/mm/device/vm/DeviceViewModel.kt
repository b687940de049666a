/*
 * Exposes device operations to the UI by pairing each public method with one repository call and
 * one observable result field. Callers start a request through a method and observe the matching
 * field for the response. bindUserDevice and verifyUserDevice use quickLaunch with explicit
 * handlers, storing a success value or a failure message. Every other method passes its target
 * field to superLaunchRequest together with the repository call.
 */
package com.mm.device.vm

import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.BindDeviceRsp
import com.mm.data.bean.app.DeviceOtaRsp
import com.mm.data.bean.app.DeviceTypeRsp
import com.mm.data.bean.app.PushMsgAppRsp
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.data.bean.app.UserDeviceVerifyRsp
import com.mm.data.repository.app.DeviceRepository

/**
 *描述： 设备通用Vm
 */
class DeviceViewModel : BaseViewModel<DeviceRepository>() {

    /**
     * Filled by fetchUserDefaultDevice; each field below is written only by the method that uses
     * the same repository call.
     */
    val mDefaultDeviceResult = CommonLiveData<UserDeviceRsp>()

    val mSetDefaultDeviceResult = CommonLiveData<String>()

    val mDeviceListResult = CommonLiveData<List<UserDeviceRsp>>()

    val mVerifyDeviceResult = CommonLiveData<UserDeviceVerifyRsp>()

    val mUnBindDeviceResult = CommonLiveData<Boolean>()

    val mSendUnbindCaptureResult = CommonLiveData<Boolean>()

    /**
     * Declared with a nullable type, like the remove, OTA, push-message and electricity fields, so
     * these can carry a null response, while the others are declared non-null.
     */
    val mBindDeviceResult = CommonLiveData<BindDeviceRsp?>()

    val mRemoveDeviceResult = CommonLiveData<String?>()

    val mDeviceOtaResult = CommonLiveData<DeviceOtaRsp?>()

    val mDeviceTypeResult = CommonLiveData<List<DeviceTypeRsp>>()

    val mPushMsgAppResult = CommonLiveData<List<PushMsgAppRsp>?>()

    val mUploadDeviceElectricityResult = CommonLiveData<String?>()


    /**
     * role is nullable and goes to the repository unchanged, as do authCode and deviceId.
     */
    fun bindUserDevice(authCode: String, deviceId: Long, role: Byte?) {
        quickLaunch<BindDeviceRsp> {
            request { repository.bindUserDevice(authCode, deviceId, role) }
            // The bind response is written straight into the field, so observers get the
            // BindDeviceRsp as returned.
            onSuccess {
                mBindDeviceResult.value = it
            }
            // On failure the field gets a failure message instead of a value, so observers must
            // handle both outcomes.
            onFailure {
                mBindDeviceResult.setFailureMessage(it)
            }
        }
    }

    fun fetchDeviceType() {
        superLaunchRequest(mDeviceTypeResult) { repository.fetchDeviceType() }
    }

    fun fetchDeviceUpdate(otaVersion: String, sn: String) {
        superLaunchRequest(mDeviceOtaResult) { repository.fetchDeviceUpdate(otaVersion, sn) }
    }

    fun fetchPushMsgApp() {
        superLaunchRequest(mPushMsgAppResult) { repository.fetchPushMsgApp() }
    }

    fun fetchUserDefaultDevice() {
        superLaunchRequest(mDefaultDeviceResult) { repository.fetchUserDefaultDevice() }
    }

    fun fetchUserDeviceList() {
        superLaunchRequest(mDeviceListResult) { repository.fetchUserDeviceList() }
    }

    fun removeUserDevice(deviceId: Long) {
        superLaunchRequest(mRemoveDeviceResult) { repository.removeUserDevice(deviceId) }
    }

    fun sendUnbindCapture(areaCode: String, mobile: String, email: String, deviceId: Long) {
        superLaunchRequest(mSendUnbindCaptureResult) {
            repository.sendUnbindCapture(
                areaCode,
                mobile,
                email,
                deviceId
            )
        }
    }

    fun setDefaultDevice(deviceId: Long) {
        superLaunchRequest(mSetDefaultDeviceResult) { repository.setDefaultDevice(deviceId) }
    }

    /**
     * Takes the same mobile, email and deviceId arguments as sendUnbindCapture, plus verifyCode.
     */
    fun unBindUserDevice(verifyCode: String, mobile: String, email: String, deviceId: Long) {
        superLaunchRequest(mUnBindDeviceResult) {
            repository.unBindUserDevice(
                verifyCode,
                mobile,
                email,
                deviceId
            )
        }
    }

    /**
     * The electricity reading is sent as a Long with no range check here.
     */
    fun uploadDeviceElectricity(deviceId: Long, electricity: Long) {
        superLaunchRequest(mUploadDeviceElectricityResult) {
            repository.uploadDeviceElectricity(
                deviceId,
                electricity
            )
        }
    }

    fun verifyUserDevice(mac: String, sn: String) {
        quickLaunch<UserDeviceVerifyRsp> {
            request { repository.verifyUserDevice(mac, sn) }
            // Mirrors bindUserDevice: the success value goes to mVerifyDeviceResult and a failure
            // sets its failure message.
            onSuccess {
                mVerifyDeviceResult.value = it
            }
            onFailure {
                mVerifyDeviceResult.setFailureMessage(it)
            }
        }
    }
}
