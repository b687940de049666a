/*
 * Gives account screens one entry point for sign-in, registration, password reset, captcha,
 * contact binding, device upload and cancellation requests, each forwarded to AccountRepository.
 * Every public method hands one repository call, wrapped in a lambda, to superLaunchRequest from
 * BaseViewModel, together with the live data field paired with that operation. No method returns a
 * value, so screens must observe these fields to learn outcomes. Several operations share one
 * field, so an observer of loginResult or captchaResult cannot tell from the field alone which
 * call filled it. Phone and email variants overload the same method names.
 */
package com.mm.main.vm

import com.blankj.utilcode.util.DeviceUtils
import com.mm.common.mmkv.MmkvUtils
import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.CountryCodeRsp
import com.mm.data.bean.app.LoginRsp
import com.mm.data.bean.app.RegisterReq
import com.mm.data.bean.app.UserInfoRsp
import com.mm.data.repository.app.AccountRepository

class AccountViewModel : BaseViewModel<AccountRepository>() {
    /**
     * Paired only with registerAccount, despite the generic name.
     */
    val emptyData = CommonLiveData<String>()
    val resetPasswordCheckResult = CommonLiveData<String>()
    val resetPasswordResult = CommonLiveData<String>()
    val captchaResult = CommonLiveData<Boolean>()
    /**
     * Shared by both captchaLogin overloads, accountLogin, thirdLogin and quickLogin.
     */
    val loginResult = CommonLiveData<LoginRsp>()
    /**
     * The only field declared var; observers attach to whichever instance it holds when they
     * subscribe.
     */
    var userInfoResult = CommonLiveData<UserInfoRsp>()
    val modifyPwdResult = CommonLiveData<String>()
    val setNewPassResult = CommonLiveData<Boolean>()
    val verifyResult = CommonLiveData<Boolean>()
    val bindResult = CommonLiveData<Boolean>()
    /**
     * Paired with getContryCode, and holds a list of country codes.
     */
    val contryCodeResult = CommonLiveData<List<CountryCodeRsp>>()
    val accountCancelResult = CommonLiveData<Boolean>()
    val uploadPhoneResult = CommonLiveData<String>()

    /**
     * Phone variant; the email overload further down feeds the same captchaResult, so a screen
     * using both sees either outcome there.
     */
    fun getCaptcha(areaCode: String, mobile: String, type: Int) {
        superLaunchRequest(captchaResult) { repository.getCaptcha(areaCode, mobile, type) }
    }

    fun getContryCode() {
        superLaunchRequest(contryCodeResult) { repository.getContryCode() }
    }


    fun captchaLogin(areaCode: String, mobile: String,captcha: String) {
        superLaunchRequest(loginResult) { repository.captchaLogin(areaCode, mobile, captcha) }
    }

    fun resetPasswordCheck(areaCode: String, mobile: String, captcha: String) {
        superLaunchRequest(resetPasswordCheckResult) {
            repository.resetPasswordCheck(
                areaCode,
                mobile,
                captcha
            )
        }
    }

    fun resetPassword(
        areaCode: String,
        mobile: String,
        password: String,
        confirmPassword: String
    ) {
        superLaunchRequest(resetPasswordResult) {
            repository.resetPassword(
                areaCode,
                mobile,
                password,
                confirmPassword
            )
        }
    }

    fun registerAccount(registerReq: RegisterReq) {
        superLaunchRequest(emptyData) { repository.registerPhoneAccount(registerReq) }
    }

    fun modifyPassword(password: String) {
        superLaunchRequest(modifyPwdResult) { repository.modifyPassword(password) }
    }

    /**
     * 帐号密码登陆
     *
     * @param username
     * @param password
     */
    fun accountLogin(username: String, password: String) {
        superLaunchRequest(loginResult) { repository.accountLogin(username, password) }
    }

    fun thirdLogin(source: String, token: String) {
        superLaunchRequest(loginResult) { repository.thirdLogin(source, token) }
    }

    /**
     * All three values are passed through unchanged.
     */
    fun quickLogin(oneClickToken: String, gyuid: String, expiredTime: String) {
        superLaunchRequest(loginResult) { repository.quickLogin(oneClickToken, gyuid, expiredTime) }
    }

    /**
     * Takes no arguments and gathers every device detail itself.
     */
    fun uploadPhone() {
        superLaunchRequest(uploadPhoneResult) {
            // Read inside the request lambda, so the value is taken when the launched block runs.
            // It comes from MMKV under the key MK_DEVICE_OAID.
            val oaid = MmkvUtils.getString("MK_DEVICE_OAID")
            val brand = DeviceUtils.getManufacturer()
            val model = DeviceUtils.getModel()
            // With the blankj DeviceUtils this is the Android release name rather than the API
            // level number.
            val osVersion = DeviceUtils.getSDKVersionName()
            // The platform argument is fixed to the literal "Android", while the brand, model and
            // OS values come from the device.
            repository.uploadPhone(
                oaid,
                brand,
                model,
                "Android",
                osVersion
            )
        }
    }

    /**
     * Sends the whole UserInfoRsp object and pairs the reply with userInfoResult.
     */
    fun updateAccountInfo(userInfoRsp: UserInfoRsp) {
        superLaunchRequest(userInfoResult) {
            repository.updateAccount(userInfoRsp)
        }
    }

    fun setNewPass(password: String) {
        superLaunchRequest(setNewPassResult) { repository.setNewPass(password) }
    }

    /**
     * 更换邮箱验证码绑定 0验证码校验 1验证码修改
     * @param email
     * @param captcha
     * @param type
     */
    fun bindContract(email: String, captcha: String, type: Int) {
        // Only type 0 goes to verifyResult; any other value, for example 1 or 2, goes to
        // bindResult. The same type is still passed to the repository either way.
        if (type == 0) {
            superLaunchRequest(verifyResult) { repository.bindContract(email, captcha, type) }
        } else {
            superLaunchRequest(bindResult) { repository.bindContract(email, captcha, type) }
        }
    }
    /**
     * Phone form of bindContract, with the same split on type between verifyResult and bindResult.
     */
    fun bindContract(areaCode: String,phoneNumber: String, captcha: String, type: Int) {
        if (type == 0) {
            superLaunchRequest(verifyResult) { repository.bindContract(areaCode,phoneNumber, captcha, type) }
        } else {
            superLaunchRequest(bindResult) { repository.bindContract(areaCode,phoneNumber, captcha, type) }
        }
    }
    /**
     * 账号注销
     */
    fun accountCancel(){
        superLaunchRequest(accountCancelResult) { repository.accountCancel() }
    }

    /**************邮箱   */
    fun getCaptcha(email: String, type: Int) {
        superLaunchRequest(captchaResult) { repository.getCaptcha(email, type) }
    }

    fun captchaLogin(email: String, captcha: String) {
        superLaunchRequest(loginResult) { repository.captchaLogin(email, captcha) }
    }

    /**
     * The email forms share resetPasswordCheckResult and resetPasswordResult with the phone forms,
     * so one observer serves both flows.
     */
    fun resetPasswordCheck(email: String, captcha: String) {
        superLaunchRequest(resetPasswordCheckResult) { repository.resetPasswordCheck(email, captcha) }
    }

    fun resetPassword(email: String, password: String, confirmPassword: String) {
        superLaunchRequest(resetPasswordResult) { repository.resetPassword(email, password, confirmPassword) }
    }

}
