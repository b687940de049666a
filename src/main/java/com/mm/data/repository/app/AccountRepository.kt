/*
 * Wraps the account calls of ServiceFactory.apiService, one suspend method per request, and keeps
 * no state of its own, so calls need no set order. Most methods pack their arguments into a
 * String-to-String map and pass it on. A few pass a request object through instead. Each result
 * comes back unchanged, and nothing is caught, so any failure from the service reaches the calling
 * coroutine. Paired overloads reach the same service method and differ only in the map keys:
 * email, or areaCode plus mobile.
 */
package com.mm.data.repository.app

import com.mm.data.ServiceFactory
import com.mm.data.bean.BaseResponse
import com.mm.data.bean.app.CountryCodeRsp
import com.mm.data.bean.app.LoginRsp
import com.mm.data.bean.app.RegisterReq
import com.mm.data.bean.app.UserInfoRsp

class AccountRepository {
    suspend fun accountLogin(
        username: String,
        password: String
    ): BaseResponse<LoginRsp> {
        // Map keys go out exactly as written, so renaming one changes what the service receives.
        val params = mapOf(
            "username" to username,
            "password" to password
        )
        return ServiceFactory.apiService.accountLogin(params)
    }

    /**
     * Takes no arguments, so nothing identifying the account is added here.
     */
    suspend fun accountCancel(): BaseResponse<Boolean> {
        return ServiceFactory.apiService.accountCancel()
    }

    /**
     * The Int type is turned into text so every map value is a String; for example, 2 becomes "2".
     */
    suspend fun getCaptcha(email: String, type: Int): BaseResponse<Boolean> {
        val params = mapOf(
            "email" to email,
            "type" to "$type"
        )
        return ServiceFactory.apiService.sendCaptcha(params)
    }

    suspend fun getContryCode(): BaseResponse<List<CountryCodeRsp>> {
        return ServiceFactory.apiService.getCountryCode()
    }

    /**
     * Phone variant of the call above: it uses the same sendCaptcha method, but sends areaCode and
     * mobile in place of email. Which overload the caller picks decides which set of keys is sent.
     */
    suspend fun getCaptcha(
        areaCode: String,
        mobile: String,
        type: Int
    ): BaseResponse<Boolean> {
        val params = mapOf(
            "areaCode" to areaCode,
            "mobile" to mobile,
            "type" to "$type"
        )
        return ServiceFactory.apiService.sendCaptcha(params)
    }

    /**
     * Email captcha login; the phone overload below sends to the same captchaLogin method.
     */
    suspend fun captchaLogin(
        email: String,
        captcha: String,
    ): BaseResponse<LoginRsp> {
        val params = mapOf(
            "email" to email,
            "captcha" to captcha,
        )
        return ServiceFactory.apiService.captchaLogin(params)
    }

    suspend fun captchaLogin(
        areaCode: String,
        mobile: String,
        captcha: String,
    ): BaseResponse<LoginRsp> {
        val params = mapOf(
            "areaCode" to areaCode,
            "mobile" to mobile,
            "captcha" to captcha,
        )
        return ServiceFactory.apiService.captchaLogin(params)
    }

    /**
     * The RegisterReq object goes to the service as is, with no map built here.
     */
    suspend fun registerPhoneAccount(registerReq: RegisterReq): BaseResponse<String> {
        return ServiceFactory.apiService.registerAccount(registerReq)
    }

    suspend fun thirdLogin(source: String, token: String): BaseResponse<LoginRsp> {
        val params = mapOf(
            "source" to source,
            "token" to token
        )
        return ServiceFactory.apiService.thirdLogin(params)
    }

    suspend fun bindContract(email: String, captcha: String,type:Int): BaseResponse<Boolean> {
        val params = mapOf(
            "email" to email,
            "captcha" to captcha,
            "type" to "$type"
        )
        return ServiceFactory.apiService.bindContract(params)
    }

    /**
     * The phoneNumber argument is sent under the key "mobile", the same key the other phone
     * overloads use.
     */
    suspend fun bindContract(areaCode: String, phoneNumber: String, captcha: String,type:Int): BaseResponse<Boolean> {
        val params = mapOf(
            "areaCode" to areaCode,
            "mobile" to phoneNumber,
            "captcha" to captcha,
            "type" to "$type"
        )
        return ServiceFactory.apiService.bindContract(params)
    }

    /**
     * The email and phone overloads both return whatever String the service sends back, unchanged.
     */
    suspend fun resetPasswordCheck(email: String, captcha: String): BaseResponse<String> {
        val params = mapOf(
            "email" to email,
            "captcha" to captcha
        )
        return ServiceFactory.apiService.resetPasswordCheck(params)
    }

    suspend fun resetPasswordCheck(areaCode: String, mobile: String, captcha: String): BaseResponse<String> {
        val params = mapOf(
            "areaCode" to areaCode,
            "mobile" to mobile,
            "captcha" to captcha
        )
        return ServiceFactory.apiService.resetPasswordCheck(params)
    }

    /**
     * Both password fields are sent as given, and no check here compares them to each other.
     */
    suspend fun resetPassword(
        email : String,
        password: String,
        confirmPassword: String
    ): BaseResponse<String> {
        val params = mapOf(
            "email" to email,
            "password" to password,
            "confirmPassword" to confirmPassword
        )
        return ServiceFactory.apiService.resetPassword(params)
    }

    suspend fun resetPassword(
        areaCode: String,
        mobile: String,
        password: String,
        confirmPassword: String
    ): BaseResponse<String> {
        val params = mapOf(
            "areaCode" to areaCode,
            "mobile" to mobile,
            "password" to password,
            "confirmPassword" to confirmPassword
        )
        return ServiceFactory.apiService.resetPassword(params)
    }

    /**
     * The whole UserInfoRsp goes out as the request, and the updated object comes back in the
     * response.
     */
    suspend fun updateAccount(userInfoRsp: UserInfoRsp): BaseResponse<UserInfoRsp> {
        return ServiceFactory.apiService.updateAccount(userInfoRsp)
    }

    /**
     * Sends a one-key password map, the same shape setNewPass builds; only the service method and
     * the result type, String here, differ.
     */
    suspend fun modifyPassword(password: String): BaseResponse<String> {
        val params = mapOf(
            "password" to password
        )
        return ServiceFactory.apiService.modifyPassword(params)
    }

    suspend fun uploadPhone(
        mobileId: String,
        brand: String,
        model: String,
        osType: String,
        osVersion: String
    ): BaseResponse<String> {
        val params = mapOf(
            "mobileId" to mobileId,
            "brand" to brand,
            "model" to model,
            "osType" to osType,
            "osVersion" to osVersion,
        )
        return ServiceFactory.apiService.uploadPhone(params)
    }

    /**
     * expiredTime stays a String and is passed on without parsing.
     */
    suspend fun quickLogin(
        oneClickToken: String,
        gyuid: String,
        expiredTime: String
    ): BaseResponse<LoginRsp> {
        val params = mapOf(
            "oneClickToken" to oneClickToken,
            "gyuid" to gyuid,
            "expiredTime" to expiredTime
        )
        return ServiceFactory.apiService.quickLogin(params)
    }

    /**
     * Same single password key as modifyPassword, but it calls setNewPass and returns a Boolean
     * response.
     */
    suspend fun setNewPass(
        password: String
    ): BaseResponse<Boolean> {
        val params = mapOf(
            "password" to password
        )
        return ServiceFactory.apiService.setNewPass(params)
    }
}
