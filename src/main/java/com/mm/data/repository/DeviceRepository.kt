/*
 * Wraps the device endpoints of ServiceFactory.apiService. Each method packs its arguments into a
 * map, converting Long ids to strings in all but one method, and returns the service response
 * unchanged. No state is kept, and no call order is enforced here.
 */
package com.mm.data.repository

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.BindDeviceRsp
import com.mm.data.bean.DeviceOtaRsp
import com.mm.data.bean.DeviceTypeRsp
import com.mm.data.bean.UserDeviceRsp
import com.mm.data.bean.UserDeviceVerifyRsp

class DeviceRepository {

    suspend fun verifyUserDevice(mac: String, name: String, sn: String)
            : BaseResponse<UserDeviceVerifyRsp> {
        // mac, name and sn are forwarded as given, without format checks.
        val fields = mapOf("mac" to mac, "name" to name, "sn" to sn)
        return ServiceFactory.apiService.verifyUserDevice(fields)
    }

    suspend fun bindUserDevice(authCode: String, deviceId: Long): BaseResponse<BindDeviceRsp> {
        // deviceId is turned into a string, so 42L is sent as "42".
        val fields = mapOf("authCode" to authCode, "deviceId" to deviceId.toString())
        return ServiceFactory.apiService.bindUserDevice(fields)
    }

    suspend fun fetchUserDeviceList(): BaseResponse<List<UserDeviceRsp>> {
        return ServiceFactory.apiService.fetchUserDeviceList()
    }

    suspend fun fetchDeviceType(): BaseResponse<List<DeviceTypeRsp>> {
        return ServiceFactory.apiService.fetchDeviceType()
    }

    suspend fun removeUserDevice(deviceId: Long): BaseResponse<String> {
        // Here deviceId stays a Long in the map instead of being converted to a string as in the
        // other device methods.
        val fields = mapOf("deviceId" to deviceId)
        return ServiceFactory.apiService.removeUserDevice(fields)
    }

    suspend fun sendUnbindCapture(areaCode: String, mobile: String, email: String, deviceId: Long)
            : BaseResponse<Boolean> {
        // All four keys are always present, whichever contact the caller means to use.
        val fields = mapOf("areaCode" to areaCode, "mobile" to mobile,
            "email" to email, "deviceId" to deviceId.toString())
        return ServiceFactory.apiService.sendUnbindCapture(fields)
    }

    suspend fun unBindUserDevice(verifyCode: String, mobile: String, email: String, deviceId: Long)
            : BaseResponse<Boolean> {
        // Same shape as sendUnbindCapture, but with verifyCode in place of areaCode.
        val fields = mapOf("verifyCode" to verifyCode, "mobile" to mobile,
            "email" to email, "deviceId" to deviceId.toString())
        return ServiceFactory.apiService.unBindUserDevice(fields)
    }

    suspend fun fetchDeviceUpdate(mainVersionCode: String, minorVersionCode: String,
                                  stageVersionCode: String, deviceType: String): BaseResponse<DeviceOtaRsp> {
        // The three version parts and deviceType are sent as separate strings. No comparison with
        // a current version happens here.
        val fields = mapOf(
            "mainVersionCode" to mainVersionCode,
            "minorVersionCode" to minorVersionCode,
            "stageVersionCode" to stageVersionCode,
            "deviceType" to deviceType
        )
        return ServiceFactory.apiService.fetchDeviceUpdate(fields)
    }
}
