/*
 * Wraps the account endpoints of ServiceFactory.apiService as suspend calls. Each method either
 * forwards a ready request object or packs its arguments into a string-keyed map, then returns the
 * BaseResponse unchanged. Phone and email variants of one action call the same service method and
 * differ only in which keys the map holds. The class keeps no state and enforces no call order,
 * such as requesting a captcha before a captcha login.
 */
package com.mm.data.repository

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.CountryCodeRsp
import com.mm.data.bean.LoginRsp
import com.mm.data.bean.RegisterReq
import com.mm.data.bean.UserInfoRsp

/**
 * Holds no fields, and each call reads ServiceFactory.apiService when it runs, so any instance
 * behaves the same.
 */
class AccountRepository {

    suspend fun getContryCode(): BaseResponse<List<CountryCodeRsp>> {
        return ServiceFactory.apiService.getCountryCode()
    }

    suspend fun getCaptcha(areaCode: String, mobile: String, type: Int): BaseResponse<Boolean> {
        // type is turned into a string so the map keeps one value type; for example, type 1 is
        // sent as "1". Its range is not checked.
        val fields = mapOf("areaCode" to areaCode, "mobile" to mobile, "type" to type.toString())
        return ServiceFactory.apiService.sendCaptcha(fields)
    }

    /**
     * Email overload of the captcha request. It sends no areaCode or mobile key, only email and
     * type.
     */
    suspend fun getCaptcha(email: String, type: Int): BaseResponse<Boolean> {
        val fields = mapOf("email" to email, "type" to type.toString())
        return ServiceFactory.apiService.sendCaptcha(fields)
    }

    /**
     * RegisterReq is forwarded without changes or checks.
     */
    suspend fun registerPhoneAccount(registerReq: RegisterReq): BaseResponse<String> {
        return ServiceFactory.apiService.registerAccount(registerReq)
    }

    suspend fun accountLogin(username: String, password: String): BaseResponse<LoginRsp> {
        // Credentials go into the map exactly as given. There is no trimming, hashing or emptiness
        // check here, so an empty password still produces a call.
        val fields = mapOf("username" to username, "password" to password)
        return ServiceFactory.apiService.accountLogin(fields)
    }

    suspend fun captchaLogin(areaCode: String, mobile: String, captcha: String): BaseResponse<LoginRsp> {
        val fields = mapOf("areaCode" to areaCode, "mobile" to mobile, "captcha" to captcha)
        return ServiceFactory.apiService.captchaLogin(fields)
    }

    /**
     * Email form of captchaLogin. It calls the same service method as the phone form, with email
     * in place of areaCode and mobile.
     */
    suspend fun captchaLogin(email: String, captcha: String): BaseResponse<LoginRsp> {
        val fields = mapOf("email" to email, "captcha" to captcha)
        return ServiceFactory.apiService.captchaLogin(fields)
    }

    suspend fun thirdLogin(source: String, token: String): BaseResponse<LoginRsp> {
        // source and token are passed through untouched. The values source may take are not
        // checked here.
        val fields = mapOf("source" to source, "token" to token)
        return ServiceFactory.apiService.thirdLogin(fields)
    }

    suspend fun quickLogin(oneClickToken: String, gyuid: String, expiredTime: String)
            : BaseResponse<LoginRsp> {
        // All three values, including expiredTime, travel as strings. No parsing or expiry check
        // happens before the call.
        val fields = mapOf("oneClickToken" to oneClickToken, "gyuid" to gyuid,
            "expiredTime" to expiredTime)
        return ServiceFactory.apiService.quickLogin(fields)
    }

    /**
     * The object is sent whole; no diff against earlier values is built here.
     */
    suspend fun updateAccount(userInfoRsp: UserInfoRsp): BaseResponse<UserInfoRsp> {
        return ServiceFactory.apiService.updateAccount(userInfoRsp)
    }

    /**
     * Takes no arguments, so this method does not choose which account is affected.
     */
    suspend fun accountCancel(): BaseResponse<Boolean> {
        return ServiceFactory.apiService.accountCancel()
    }

    suspend fun resetPasswordCheck(areaCode: String, mobile: String, captcha: String): BaseResponse<String> {
        // The phone and email overloads both call resetPasswordCheck. They differ only in sending
        // areaCode and mobile versus email.
        val fields = mapOf("areaCode" to areaCode, "mobile" to mobile, "captcha" to captcha)
        return ServiceFactory.apiService.resetPasswordCheck(fields)
    }

    suspend fun resetPasswordCheck(email: String, captcha: String): BaseResponse<String> {
        val fields = mapOf("email" to email, "captcha" to captcha)
        return ServiceFactory.apiService.resetPasswordCheck(fields)
    }

    suspend fun resetPassword(email: String, password: String, confirmPassword: String): BaseResponse<String> {
        // Both password and confirmPassword are sent. This method does not compare them, so a
        // mismatch reaches the service unchanged.
        val fields = mapOf("email" to email, "password" to password, "confirmPassword" to confirmPassword)
        return ServiceFactory.apiService.resetPassword(fields)
    }

    suspend fun resetPassword(areaCode: String, mobile: String,
                              password: String, confirmPassword: String): BaseResponse<String> {
        // Same four-key shape as the email overload, with areaCode and mobile in place of email.
        val fields = mapOf(
            "areaCode" to areaCode,
            "mobile" to mobile,
            "password" to password,
            "confirmPassword" to confirmPassword)
        return ServiceFactory.apiService.resetPassword(fields)
    }

    suspend fun setNewPass(password: String): BaseResponse<Boolean> {
        // Only the new password is sent; the map has no old password or captcha key.
        val fields = mapOf("password" to password)
        return ServiceFactory.apiService.setNewPass(fields)
    }

    suspend fun modifyPassword(oldPassword: String, password: String): BaseResponse<String> {
        // The old and new passwords go in one map under oldPassword and password.
        val fields = mapOf("oldPassword" to oldPassword, "password" to password)
        return ServiceFactory.apiService.modifyPassword(fields)
    }

    suspend fun bindContract(areaCode: String, phoneNumber: String, captcha: String, type: Int)
            : BaseResponse<Boolean> {
        // The phoneNumber argument is sent under the key mobile, the key the other phone methods
        // use. type becomes a string, so 2 is sent as "2".
        val fields = mapOf(
            "areaCode" to areaCode,
            "mobile" to phoneNumber,
            "captcha" to captcha,
            "type" to type.toString())
        return ServiceFactory.apiService.bindContract(fields)
    }

    suspend fun bindContract(email: String, captcha: String, type: Int): BaseResponse<Boolean> {
        // Email form of bindContract, with the same captcha and type handling.
        val fields = mapOf("email" to email, "captcha" to captcha, "type" to type.toString())
        return ServiceFactory.apiService.bindContract(fields)
    }
}
