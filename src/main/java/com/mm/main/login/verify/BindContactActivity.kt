/*
 * Binds a phone number or an email address to the account, with the mode taken from the
 * "KEY_VERIFY_TYPE" intent extra (0 phone, 1 email) and kept in mVerifyType. Every request and the
 * success handler branch on mVerifyType. The user asks for a captcha through
 * AccountViewModel.getCaptcha, and its success observer starts a 60-second resend countdown. The
 * user then submits through bindContract. When bindResult succeeds, the login info JSON stored in
 * MMKV is rewritten with the contact read back from the input fields, event 1003 is posted, and
 * the screen closes.
 */
package com.mm.main.login.verify

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.drouter.router.RouterCallback
import com.didi.drouter.api.DRouter
import com.mm.common.util.JsonUtils
import com.mm.core.mvvm.Inject
import com.didi.drouter.annotation.Router
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.common.mmkv.MmkvUtils
import com.mm.components.base.BaseActivity
import com.mm.components.edit.ClearEditText
import com.mm.components.toobar.TbarUtils
import com.mm.data.bean.app.LoginRsp
import com.mm.main.R
import com.mm.main.vm.AccountViewModel

/**
 * @describe 绑定邮箱/手机号
 */
@Router(path = "/bind/contact")
class BindContactActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read by dataObserver and by every click handler, so it must be injected before any of them
     * run; otherwise lateinit throws.
     */
    @Inject
    lateinit var mAccountViewModel: AccountViewModel

    // 0 = 手机号码, 1 = 邮箱
    private var mVerifyType: Int = 0
    /**
     * Holds the running resend countdown so onDestroy can cancel it. Each successful captcha
     * request replaces it.
     */
    private var mCountDownTimer: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_contact
    }

    override fun initData() {
        super.initData()
        //判断更换哪个 - 手机号码/邮箱
        mVerifyType = intent.getIntExtra("KEY_VERIFY_TYPE", 0)
        // Each mode hides the other mode's input block and sets its own title and tip. Any value
        // other than 0 or 1 leaves both blocks visible.
        when (mVerifyType) {
            0 -> initBindMobile()
            1 -> initBindEmail()
        }
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, "", true)
        //mobile
        findViewById<ClearEditText>(R.id.bind_edt_mobile).apply {
            // Phone input type brings up the dial-pad keyboard for the mobile number.
            setInputType(InputType.TYPE_CLASS_PHONE)
            setHintText(getString(R.string.str_mobile_input_tip))
        }
        //email
        findViewById<ClearEditText>(R.id.bind_edt_email).apply {
            setLeftIcon(R.drawable.ic_username)
            setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            setHintText(getString(R.string.str_email_input_tip))
        }
        //captcha
        findViewById<ClearEditText>(R.id.bind_edt_captcha).apply {
            setLeftIcon(R.drawable.ic_password)
            setInputType(InputType.TYPE_CLASS_NUMBER)
            setHintText(getString(R.string.str_mobile_input_code))
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.bind_tv_area).setOnClickListener(this)
        findViewById<TextView>(R.id.bind_tv_get_captcha).setOnClickListener(this)
        findViewById<TextView>(R.id.bind_tv_confirm).setOnClickListener(this)
    }

    override fun dataObserver() {
        super.dataObserver()
        //获取邮件、mobile验证码
        quickObserveSuccess(mAccountViewModel.captchaResult) {
            // The countdown started here is what disables the get-captcha button, so the button is
            // blocked only after a captcha request comes back through this observer.
            hideLoading()
            startCountDown()
        }
        //换绑
        quickObserveSuccess(mAccountViewModel.bindResult) {
            hideLoading()
            showToast(R.string.str_contract_bind_success)

            //刷新登陆信息
            val loginInfo = JsonUtils.fromJson(
                MmkvUtils.getString("MK_LOGIN_INFO"),
                LoginRsp::class.java
            )
            // The stored contact comes from the current field contents, not from the response. For
            // phone, substring(1) drops the leading "+" that chooseContryCode puts on the label,
            // so "+44" is stored as "44".
            when (mVerifyType) {
                0 -> {
                    loginInfo.areaCode =
                        findViewById<TextView>(R.id.bind_tv_area).text.toString().substring(1)
                    loginInfo.mobile =
                        findViewById<ClearEditText>(R.id.bind_edt_mobile).getEditContent()
                }
                1 -> {
                    loginInfo.email =
                        findViewById<ClearEditText>(R.id.bind_edt_email).getEditContent()
                }
            }
            // Writing back under the same key means later reads of "MK_LOGIN_INFO" see the new
            // contact.
            MmkvUtils.put("MK_LOGIN_INFO", JsonUtils.toJson(loginInfo))

            // Subscribers filtering on code 1003 get the chance to refresh before this screen
            // closes.
            EventBusUtils.post(EventMessage(1003))
            onBackPressed()
        }
    }

    /**
     * region -------- 初始化 ---------
     */
    /**
     * 绑定手机号
     */
    private fun initBindMobile() {
        // Phone mode: the email block is removed from layout, leaving only the area label, mobile
        // field and captcha field.
        findViewById<LinearLayout>(R.id.bind_ll_email).visibility = View.GONE
        //绑定手机
        findViewById<TextView>(R.id.bind_tv_title).text = getString(R.string.str_mobile_bind_title)
        findViewById<TextView>(R.id.bind_tv_tip).text = getString(R.string.str_mobile_bind_tip)
    }

    /**
     * 绑定邮箱
     */
    private fun initBindEmail() {
        // Email mode: the mobile block, including the area code label, is removed from layout.
        findViewById<LinearLayout>(R.id.bind_ll_mobile).visibility = View.GONE
        //绑定邮箱
        findViewById<TextView>(R.id.bind_tv_title).text = getString(R.string.str_email_bind_title)
        findViewById<TextView>(R.id.bind_tv_tip).text = getString(R.string.str_email_bind_tip)
    }
    /**
     * endregion
     */

    /**
     * 获取验证码
     */
    private fun getCaptcha() {
        // Loading is shown before validation, so each early return below must call hideLoading or
        // the indicator would stay up.
        showLoading()
        when (mVerifyType) {
            0 -> {
                //获取手机验证码
                val areaCode = findViewById<TextView>(R.id.bind_tv_area).text
                    .toString()
                    .substring(1)
                // The area code is sent without its "+", for example "+44" becomes "44", matching
                // what the bind step later stores.
                val mobile =
                    findViewById<ClearEditText>(R.id.bind_edt_mobile).getEditContent()
                if (TextUtils.isEmpty(mobile)) {
                    showToast(getString(R.string.str_mobile_empty))
                    hideLoading()
                    return
                }
                mAccountViewModel.getCaptcha(areaCode, mobile, 0)
            }
            1 -> {
                //获取邮箱验证码
                val email =
                    findViewById<ClearEditText>(R.id.bind_edt_email).getEditContent()
                if (TextUtils.isEmpty(email)) {
                    showToast(getString(R.string.str_email_empty))
                    hideLoading()
                    return
                }
                // The email overload takes no area code. The trailing 0 is the same value the
                // phone branch passes.
                mAccountViewModel.getCaptcha(email, 0)
            }
        }
    }

    /**
     * 换绑联系方式
     */
    private fun bindContract() {
        // Validation order is contact first, then captcha, so an empty contact field reports its
        // own message even when the captcha is also empty.
        showLoading()
        when (mVerifyType) {
            0 -> {
                val areaCode = findViewById<TextView>(R.id.bind_tv_area).text
                    .toString()
                    .substring(1)
                val mobile =
                    findViewById<ClearEditText>(R.id.bind_edt_mobile).getEditContent()
                val captcha =
                    findViewById<ClearEditText>(R.id.bind_edt_captcha).getEditContent()
                if (TextUtils.isEmpty(mobile)) {
                    showToast(getString(R.string.str_mobile_empty))
                    hideLoading()
                    return
                }
                if (TextUtils.isEmpty(captcha)) {
                    showToast(getString(R.string.str_captcha_empty))
                    hideLoading()
                    return
                }
                // Here the final argument is 1, unlike the 0 passed by getCaptcha. It is sent
                // unchanged.
                mAccountViewModel.bindContract(
                    areaCode,
                    mobile,
                    captcha,
                    1
                )
            }
            1 -> {
                val email =
                    findViewById<ClearEditText>(R.id.bind_edt_email).getEditContent()
                val captcha =
                    findViewById<ClearEditText>(R.id.bind_edt_captcha).getEditContent()
                if (TextUtils.isEmpty(email)) {
                    showToast(getString(R.string.str_email_empty))
                    hideLoading()
                    return
                }
                if (TextUtils.isEmpty(captcha)) {
                    showToast(getString(R.string.str_captcha_empty))
                    hideLoading()
                    return
                }
                mAccountViewModel.bindContract(
                    email,
                    captcha,
                    1
                )
            }
        }
    }

    /**
     * The button is disabled before the timer starts, so a second tap cannot request another
     * captcha during the 60 seconds.
     */
    private fun startCountDown() {
        findViewById<TextView>(R.id.bind_tv_get_captcha).isEnabled = false
        // Runs 60000 ms with a tick every 1000 ms. onTick shows whole seconds by integer division,
        // so 59400 ms remaining is shown as 59.
        mCountDownTimer = object : CountDownTimer(60000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.bind_tv_get_captcha).text =
                    String.format(
                        getString(R.string.str_mobile_get_code_retry),
                        millisUntilFinished / 1000
                    )
            }

            // Restores the button's enabled state and its original label once the full minute has
            // elapsed.
            override fun onFinish() {
                findViewById<TextView>(R.id.bind_tv_get_captcha).isEnabled = true
                findViewById<TextView>(R.id.bind_tv_get_captcha).text =
                    getString(R.string.str_mobile_get_captcha)
            }
        }.start()
    }

    /**
     * region --------- 弹框 ---------
     */
    @SuppressLint("SetTextI18n")
    private fun chooseContryCode() {
        // Opens the country code picker. Only a RESULT_OK result with data updates the label, and
        // the code is prefixed with "+", which is the form that substring(1) in getCaptcha,
        // bindContract and the success handler expects.
        DRouter.build("/country/code")
            .start(this, object : RouterCallback.ActivityCallback() {
                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            data?.let { intent ->
                                findViewById<TextView>(R.id.bind_tv_area).text =
                                    "+" + intent.getStringExtra("areaCode").toString()
                            }
                        }
                    }
                }
            })
    }
    /**
     * endregion
     */

    /**
     * region ------- 点击事件、回调 ----------
     */
    override fun onClick(p0: View?) {
        // Dispatches by view id among the three views registered in initListener. A null view
        // matches no branch and does nothing.
        when (p0?.id) {
            R.id.bind_tv_area -> chooseContryCode()
            R.id.bind_tv_get_captcha -> getCaptcha()
            R.id.bind_tv_confirm -> bindContract()
        }
    }

    override fun onDestroy() {
        // Cancelling stops tick and finish callbacks, which call findViewById, from running after
        // the activity is destroyed.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        super.onDestroy()
    }
    /**
     * endregion
     */
}
