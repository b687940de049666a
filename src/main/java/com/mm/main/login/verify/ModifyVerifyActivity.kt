/*
 * Verifies the signed-in user's current phone number or email by SMS or email captcha before
 * letting them change it. The mode comes from the KEY_VERIFY_TYPE intent extra, where 0 means
 * phone and 1 means email. The saved login info, read from MMKV in initData, supplies the address
 * that is shown and sent. Tapping get-captcha asks AccountViewModel to send a code, and a
 * successful send starts a 60-second lock on that button. Confirming submits the typed code, and a
 * successful result closes this screen and opens the contact-binding route with the same mode.
 */
package com.mm.main.login.verify

import android.os.CountDownTimer
import android.text.Html
import android.text.InputType
import android.widget.TextView
import com.mm.core.mvvm.Inject
import com.blankj.utilcode.util.ActivityUtils
import com.didi.drouter.api.DRouter
import com.mm.common.util.JsonUtils
import com.didi.drouter.annotation.Router
import com.mm.common.mmkv.MmkvUtils
import com.mm.components.base.BaseActivity
import com.mm.components.edit.ClearEditText
import com.mm.components.toobar.TbarUtils
import com.mm.data.bean.app.LoginRsp
import com.mm.main.R
import com.mm.main.vm.AccountViewModel

/**
 * 修改登录账号身份校验页
 */
@Router(path = "/modify/auth")
class ModifyVerifyActivity : BaseActivity() {

    /**
     * 用户登录信息
     */
    private lateinit var mLoginRsp: LoginRsp

    /**
     * 验证类型
     */
    private var mVerifyType = 0 //0:手机修改  1:邮箱修改

    /**
     * Both the captcha request and the code check go through this view model, and dataObserver
     * listens to its results.
     */
    @Inject
    lateinit var mAccountViewModel: AccountViewModel

    /**
     * Kept so that onDestroy can cancel a countdown that is still running. Each startCountDown
     * replaces it.
     */
    private var mCountDownTimer: CountDownTimer? = null

    /**
     * The tip resource is formatted with the stored mobile number and then parsed as HTML, so
     * markup in the string shows up as styled text.
     */
    private fun initMobileVerify() {
        findViewById<TextView>(R.id.verify_tv_title).text = getString(R.string.str_change_phone)
        findViewById<TextView>(R.id.verify_tv_tip).text =
            Html.fromHtml(getString(R.string.str_change_phone_tip).format(mLoginRsp.mobile))
    }

    private fun initEmailVerify() {
        findViewById<TextView>(R.id.verify_tv_title).text = getString(R.string.str_change_email)
        findViewById<TextView>(R.id.verify_tv_tip).text =
            Html.fromHtml(getString(R.string.str_change_email_tip).format(mLoginRsp.email))
    }

    /**
     * Disabling the button first stops a second request and a second timer while one is running.
     * millisUntilFinished / 1000 truncates, so 45500 ms shows as 45.
     */
    private fun startCountDown() {
        findViewById<TextView>(R.id.verify_tv_get_captcha).apply {
            isEnabled = false
            mCountDownTimer = object : CountDownTimer(60_000, 1_000) {
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.verify_tv_get_captcha).text =
                        getString(R.string.str_mobile_get_code_retry).format(millisUntilFinished / 1000)
                }

                // Re-enables the button and restores its original label once the 60 seconds are
                // up.
                override fun onFinish() {
                    findViewById<TextView>(R.id.verify_tv_get_captcha).apply {
                        isEnabled = true
                        text = getString(R.string.str_mobile_get_captcha)
                    }
                }
            }
            (mCountDownTimer as CountDownTimer).start()
        }
    }

    /**
     * The loading indicator shown on the captcha click is hidden here when the send succeeds.
     */
    override fun dataObserver() {
        super.dataObserver()
        quickObserveSuccess(mAccountViewModel.captchaResult) {
            hideLoading()
            startCountDown()
        }

        // This screen is finished before routing, so going back from the binding page skips
        // verification. The verify type is forwarded so that page knows whether to bind a phone or
        // an email.
        quickObserveSuccess(mAccountViewModel.verifyResult) {
            ActivityUtils.finishActivity(this@ModifyVerifyActivity)
            DRouter.build("/bind/contact")
                .putExtra("KEY_VERIFY_TYPE", mVerifyType)
                .start()
        }
    }

    /**
     * The timer is cancelled before teardown so no tick or finish callback touches views of a
     * destroyed activity.
     */
    override fun onDestroy() {
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        super.onDestroy()
    }

    override fun getLayoutId() = R.layout.activity_modify_verify

    /**
     * The click handlers read mLoginRsp, so it must be assigned here before any tap. A type other
     * than 0 or 1 leaves the title and tip unset, and both buttons then do nothing.
     */
    override fun initData() {
        super.initData()
        mLoginRsp = JsonUtils.fromJson(MmkvUtils.getString("MK_LOGIN_INFO"), LoginRsp::class.java)
        intent.getIntExtra("KEY_VERIFY_TYPE", 0).run {
            mVerifyType = this
            when (this) {
                0 -> {
                    initMobileVerify()
                }
                1 -> {
                    initEmailVerify()
                }
            }
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.verify_tv_get_captcha).setOnClickListener {
            showLoading()
            when (mVerifyType) {
                0 -> {
                    // A null area code falls back to "86".
                    mAccountViewModel.getCaptcha(mLoginRsp.areaCode ?: "86", mLoginRsp.mobile, 0)
                }
                1 -> {
                    mAccountViewModel.getCaptcha(mLoginRsp.email, 0)
                }
            }
        }

        // Whatever text is in the captcha field is sent as-is. It is not checked for being empty
        // here.
        findViewById<TextView>(R.id.verify_tv_confirm).setOnClickListener {
            val captcha = findViewById<ClearEditText>(R.id.verify_edt_captcha).getEditContent()
            when (mVerifyType) {
                0 -> {
                    mAccountViewModel.bindContract(mLoginRsp.areaCode ?: "86", mLoginRsp.mobile, captcha, 0)
                }
                1 -> {
                    mAccountViewModel.bindContract(mLoginRsp.email, captcha, 0)
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, "", true)
        findViewById<ClearEditText>(R.id.verify_edt_captcha).apply {
            setHintText(getString(R.string.str_mobile_input_code))
            setLeftIcon(R.drawable.ic_password)
            // The phone input type brings up a numeric keypad for entering the code.
            setInputType(InputType.TYPE_CLASS_PHONE)
        }
    }
}
