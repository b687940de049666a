/*
 * Wraps the device calls: binding and unbinding, device lists and groups, the default device, OTA
 * lookup, battery upload and device verification. Each method builds a field map and returns the
 * service's BaseResponse as is. Most numeric ids are turned into strings first. removeUserDevice
 * and uploadDeviceElectricity, however, put Long values into the map directly. Unbinding goes
 * through two calls: sendUnbindCapture takes the contact details and deviceId, and
 * unBindUserDevice repeats them along with a verifyCode.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.app.BindDeviceRsp
import com.mm.data.bean.app.DeviceOtaRsp
import com.mm.data.bean.app.DeviceTypeRsp
import com.mm.data.bean.app.PushMsgAppRsp
import com.mm.data.bean.app.UserDeviceGroupRsp
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.data.bean.app.UserDeviceVerifyRsp

/**
 * 设备接口
 */
class DeviceRepository {
    /**
     * role is nullable and goes through toString(). A null role is therefore sent as the text
     * "null", not left out.
     */
    suspend fun bindUserDevice(
        authCode: String, deviceId: Long, role: Byte?
    ): BaseResponse<BindDeviceRsp> {
        return ServiceFactory.getApiService().bindUserDevice(
            mapOf("authCode" to authCode, "deviceId" to deviceId.toString(), "role" to role.toString())
        )
    }

    suspend fun fetchDeviceType(): BaseResponse<List<DeviceTypeRsp>> {
        return ServiceFactory.getApiService().fetchDeviceType()
    }

    /**
     * otaVersion and sn are sent as given. The reply describes any update the server offers for
     * that device.
     */
    suspend fun fetchDeviceUpdate(otaVersion: String, sn: String): BaseResponse<DeviceOtaRsp> {
        return ServiceFactory.getApiService().fetchDeviceUpdate(
            mapOf("otaVersion" to otaVersion, "sn" to sn)
        )
    }

    suspend fun fetchPushMsgApp(): BaseResponse<List<PushMsgAppRsp>> {
        return ServiceFactory.getApiService().fetchPushMsgApp()
    }

    suspend fun fetchUserDefaultDevice(): BaseResponse<UserDeviceRsp> {
        return ServiceFactory.getApiService().fetchUserDefaultDevice()
    }

    suspend fun fetchUserDeviceGroup(): BaseResponse<List<UserDeviceGroupRsp>> {
        return ServiceFactory.getApiService().fetchUserDeviceGroup()
    }

    suspend fun fetchUserDeviceList(): BaseResponse<List<UserDeviceRsp>> {
        return ServiceFactory.getApiService().fetchUserDeviceList()
    }

    /**
     * Unlike setDefaultDevice, deviceId stays a Long in the map here.
     */
    suspend fun removeUserDevice(deviceId: Long): BaseResponse<String> {
        return ServiceFactory.getApiService().removeUserDevice(mapOf("deviceId" to deviceId))
    }

    /**
     * Carries areaCode, which unBindUserDevice does not send. mobile and email are both always
     * present, even if one of them is an empty string.
     */
    suspend fun sendUnbindCapture(
        areaCode: String, mobile: String, email: String, deviceId: Long
    ): BaseResponse<Boolean> {
        return ServiceFactory.getApiService().sendUnbindCapture(
            mapOf(
                "areaCode" to areaCode, "mobile" to mobile, "email" to email, "deviceId" to deviceId.toString()
            )
        )
    }

    /**
     * deviceId is converted to text, for example 42 becomes "42".
     */
    suspend fun setDefaultDevice(deviceId: Long): BaseResponse<String> {
        return ServiceFactory.getApiService().setDefaultDevice(
            mapOf("deviceId" to deviceId.toString())
        )
    }

    suspend fun unBindUserDevice(
        verifyCode: String, mobile: String, email: String, deviceId: Long
    ): BaseResponse<Boolean> {
        return ServiceFactory.getApiService().unBindUserDevice(
            mapOf(
                "verifyCode" to verifyCode,
                "mobile" to mobile,
                "email" to email,
                "deviceId" to deviceId.toString()
            )
        )
    }

    /**
     * Both values go into the map as Long numbers, not strings.
     */
    suspend fun uploadDeviceElectricity(
        deviceId: Long, electricity: Long
    ): BaseResponse<String> {
        return ServiceFactory.getApiService().uploadDeviceElectricity(
            mapOf("deviceId" to deviceId, "electricity" to electricity)
        )
    }

    /**
     * mac and sn are sent unchanged. The reply reports the server's check of that pair.
     */
    suspend fun verifyUserDevice(
        mac: String, sn: String
    ): BaseResponse<UserDeviceVerifyRsp> {
        return ServiceFactory.getApiService().verifyUserDevice(
            mapOf(
                "mac" to mac, "sn" to sn
            )
        )
    }
}
