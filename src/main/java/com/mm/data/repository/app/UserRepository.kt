/*
 * Forwards user profile, wrist, clasp and family QR code requests to ServiceFactory.apiService as
 * suspend calls. updateUserProfile picks one endpoint by an integer code from the companion
 * constants. It then converts the string value to the type that endpoint's map carries.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory
import com.mm.data.bean.app.ReplenishProfileReq

class UserRepository {
    /*
     * 补全资料
     */
    suspend fun replenishProfile(replenishProfileReq: ReplenishProfileReq) = ServiceFactory.apiService.replenishProfile(replenishProfileReq)

    /*
     * 获取用户资料
     */
    suspend fun fetchUserProfile() = ServiceFactory.apiService.fetchUserProfile()

    /*
     * 编辑用户资料
     */
    suspend fun updateUserProfile(type: Int, value: String) = when (type) {
        // A code outside 1 to 8 reaches the else branch and throws before any request is made.
        UpdateAvatar -> ServiceFactory.apiService.updateUserAvatar(mapOf("value" to value))
        UpdateNick -> ServiceFactory.apiService.updateUserNick(mapOf("value" to value))
        // Gender and height parse with toInt, so a value such as "1.5" throws
        // NumberFormatException instead of sending anything.
        UpdateGender -> ServiceFactory.apiService.updateUserGender(mapOf("value" to value.toInt()))
        UpdateWeight -> ServiceFactory.apiService.updateUserWeight(mapOf("value" to value.toDouble()))
        UpdateHeight -> ServiceFactory.apiService.updateUserHeight(mapOf("value" to value.toInt()))
        // Birth must be whole-number text that fits in a Long, such as epoch milliseconds;
        // anything else throws NumberFormatException.
        UpdateBirth -> ServiceFactory.apiService.updateUserBirth(mapOf("value" to value.toLong()))
        UpdateWrist -> ServiceFactory.apiService.updateUserWrist(mapOf("value" to value.toDouble()))
        // toBoolean gives true only for "true", ignoring case. Any other text, such as "1", sends
        // false rather than failing.
        UpdateHypertension -> ServiceFactory.apiService.updateUserHypertension(mapOf("value" to value.toBoolean()))
        else -> throw Exception("type is not match")
    }

    /*
     * 根据腕围计算表扣
     */
    suspend fun claspCalculate(wrist: Int) = ServiceFactory.apiService.claspCalculate(mapOf("wrist" to wrist))

    /*
     * 获取用户腕周长
     */
    suspend fun fetchUerWrist() = ServiceFactory.apiService.fetchUerWrist()

    /*
     * 获取家庭二维码
     */
    suspend fun fetchMyFamilyQrcode() = ServiceFactory.apiService.fetchMyFaimilyQrcode()

    /**
     * These are the values accepted as type by updateUserProfile, and each maps to exactly one
     * branch of its when. A new code therefore also needs a new branch there.
     */
    companion object {
        const val UpdateAvatar = 1
        const val UpdateNick = 2
        const val UpdateGender = 3
        const val UpdateWeight = 4
        const val UpdateHeight = 5
        const val UpdateBirth = 6
        const val UpdateWrist = 7
        const val UpdateHypertension = 8
    }
}
