/*
 * Screen where the user enters a phone number or email, requests a captcha and submits it, either
 * to log in or to verify before a password reset. Two intent extras set the mode: KEY_CAPTURE_TYPE
 * (SMS or email) picks which input row is shown, and KEY_CAPTURE_USE (login or reset) picks the
 * texts and which AccountViewModel call runs. Clicks call getCaptcha or confirmInput, which check
 * the input, show loading and call the view model. dataObserver handles its three results: it
 * starts a 60-second resend countdown, hands the login response to LoginManager, or routes to the
 * reset page.
 */
package com.mm.main.login.capture

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.ActivityUtils
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.RouterCallback
import com.blankj.utilcode.util.KeyboardUtils
import com.didi.drouter.annotation.Router
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.data.bean.app.LoginRsp
import com.mm.main.R
import com.mm.main.login.LoginManager
import com.mm.main.vm.AccountViewModel
import com.mm.main.widget.LoginPolicyView
import kotlinx.android.synthetic.main.activity_capture.*
import com.mm.core.mvvm.Inject
/**
 * 登录、注册、重置密码页面 ，获取验证码界面
 */
@Router(path = "/capture/login")
class CaptureActivity : BaseActivity(), View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

    /*=====================静态、常量========================*/
    companion object {
        /**
         * Capture types 2 and 3 and use types 4 and 5 are plain ints, so each mode field below
         * must be compared only against its own pair.
         */
        const val TYPE_CATURE_SMS = 2
        const val TYPE_CAPTURE_EMAIL = 3
        const val TYPE_USE_LOGIN = 4
        const val TYPE_USE_RESET = 5
    }

    /**
     * The input that last gained or lost focus; showClearView uses it to decide which clear icon
     * to toggle.
     */
    private var mCurFoucusView: EditText? = null
    /**
     * Resend countdown started after a captcha request succeeds; it is cancelled in onDestroy so
     * its ticks stop writing to views.
     */
    private var mCountDownTimer: CountDownTimer? = null

    @Inject
    lateinit var mAccountViewModel: AccountViewModel

    /**
     * 验证方式: 2-短信， 3-邮箱
     */
    private var mCaptureType = TYPE_CATURE_SMS

    /**
     * 使用方法 : 4- 登录、注册， 5-重置密码验证码
     */
    private var mUseType = 2

    override fun getLayoutId(): Int {
        return R.layout.activity_capture
    }

    override fun initData() {
        super.initData()
        // A missing extra means SMS.
        mCaptureType = intent.getIntExtra("KEY_CAPTURE_TYPE", TYPE_CATURE_SMS)
        // This read replaces the field's initial 2; a missing extra falls back to login.
        mUseType = intent.getIntExtra("KEY_CAPTURE_USE", TYPE_USE_LOGIN)
        // initUI reads both mode fields, so it must come after these two reads.
        initUI()
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, "", true)
    }

    override fun initListener() {
        super.initListener()
        capture_iv_mobile_clear.setOnClickListener(this)
        capture_iv_email_clear.setOnClickListener(this)
        capture_iv_code_clear.setOnClickListener(this)
        capture_tv_get_code.setOnClickListener(this)
        capture_tv_confirm.setOnClickListener(this)
        capture_tv_area.setOnClickListener(this)
        // All three inputs share this activity as TextWatcher and focus listener; the callbacks
        // tell them apart through mCurFoucusView.
        capture_edt_mobile.addTextChangedListener(this)
        capture_edt_email.addTextChangedListener(this)
        capture_edt_code.addTextChangedListener(this)
        capture_edt_mobile.onFocusChangeListener = this
        capture_edt_email.onFocusChangeListener = this
        capture_edt_code.onFocusChangeListener = this
    }


    override fun dataObserver() {
        super.dataObserver()
        //获取验证码
        quickObserveSuccess(mAccountViewModel.captchaResult) { success ->
            hideLoading()
            // The button stays disabled so the code cannot be requested again until onFinish
            // re-enables it.
            capture_tv_get_code.isEnabled = false
            //倒计时
            mCountDownTimer = object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    capture_tv_get_code.text = String.format(getString(R.string.str_mobile_get_code_retry), millisUntilFinished / 1000)
                }

                override fun onFinish() {
                    capture_tv_get_code.isEnabled = true
                    capture_tv_get_code.text = getString(R.string.str_mobile_get_captcha)
                }
            }
            mCountDownTimer?.start()
        }
        //登陆
        quickObserveSuccess(mAccountViewModel.loginResult) { loginRsp ->
            hideLoading()
            // The response goes through toMain, which ignores null.
            toMain(loginRsp)
        }
        //重置- 验证--接口
        quickObserveSuccess(mAccountViewModel.resetPasswordCheckResult) { _ ->
            //获取账号， 这里已经做过验证了， 不用担心为空
            val phone = capture_tv_area.text.toString()
            // Drops the first character of the area text, the plus sign added in chooseContryCode,
            // so +44 becomes 44.
            val areaCode = phone.subSequence(1, phone.length).toString()
            val account = if (mCaptureType == TYPE_CAPTURE_EMAIL) {
                capture_edt_email.text.toString()
            } else if (mCaptureType == TYPE_CATURE_SMS) {
                // Phone accounts are passed as area code, a bar and the number, for example
                // 44|12345.
                areaCode + "|" + capture_edt_mobile.text
            } else {
                ""
            }
            // This page is finished before the reset page opens, so going back does not return
            // here.
            ActivityUtils.finishActivity(this)
            DRouter.build("/passsowrd/reset").putExtra("KEY_RESET_NEW_PASS_ACCOUNT", account).start()
        }
    }

    private fun initUI() {
        // Default tip; the reset branches below overwrite it.
        capture_tv_tip.text = getString(R.string.str_mobile_code_tip)
        //手机号
        if (mCaptureType == TYPE_CATURE_SMS) {
            capture_ll_email.visibility = View.GONE
            capture_tv_email_tip.visibility = View.GONE
            if (mUseType == TYPE_USE_LOGIN) {
                capture_tv_title.text = getString(R.string.str_mobile_code_title)
                capture_tv_confirm.text = getString(R.string.str_login_signIn)
            }
            if (mUseType == TYPE_USE_RESET) {
                capture_tv_title.text = getString(R.string.str_reset_password_mobile_title)
                capture_tv_tip.text = getString(R.string.str_input_mobile_tip)
                capture_tv_confirm.text = getString(R.string.str_next)
                // The policy view is hidden for reset, matching confirmInput, which checks it only
                // in login mode.
                login_lpv.visibility = View.GONE
            }
        }
        //邮箱
        if (mCaptureType == TYPE_CAPTURE_EMAIL) {
            // Only the mobile row is hidden here; the email row keeps its layout visibility.
            capture_ll_mobile.visibility = View.GONE
            capture_tv_email_tip.visibility = View.VISIBLE
            if (mUseType == TYPE_USE_LOGIN) {
                capture_tv_title.text = getString(R.string.str_email_code_title)
                capture_tv_confirm.text = getString(R.string.str_login_signIn)
            }
            if (mUseType == TYPE_USE_RESET) {
                capture_tv_title.text = getString(R.string.str_reset_password_email_title)
                capture_tv_tip.text = getString(R.string.str_input_email_tip)
                capture_tv_confirm.text = getString(R.string.str_next)
                login_lpv.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.capture_iv_mobile_clear -> {
                capture_edt_mobile.setText("")
            }
            R.id.capture_iv_email_clear -> {
                capture_edt_email.setText("")
            }
            R.id.capture_iv_code_clear -> {
                capture_edt_code.setText("")
            }
            R.id.capture_tv_area -> {
                chooseContryCode()
            }
            R.id.capture_tv_get_code -> {
                getCaptcha()
            }
            R.id.capture_tv_confirm -> {
                // The keyboard is hidden before submitting so it does not cover the loading view
                // or toasts.
                KeyboardUtils.hideSoftInput(this)
                confirmInput()
            }
        }
    }


    private fun confirmInput() {
        val code = capture_edt_code.text.toString()
        val phoneOrEmail: String
        val areaCode: String
        // The code is checked first, so an empty code is reported even when the account is also
        // empty.
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.str_captcha_empty))
            return
        }
        //邮箱
        if (mCaptureType == TYPE_CAPTURE_EMAIL) {
            phoneOrEmail = capture_edt_email.text.toString()
            if (TextUtils.isEmpty(phoneOrEmail)) {
                showToast(getString(R.string.str_email_empty))
                return
            }
            if (mUseType == TYPE_USE_LOGIN) {
                // Login needs the policy box ticked; reset skips this check.
                if (!login_lpv.isChecked()) {
                    showToast(getString(R.string.str_no_checked_notice))
                    return
                }
                showLoading()
                mAccountViewModel.captchaLogin(phoneOrEmail, code)//登录验证--接口
            } else if (mUseType == TYPE_USE_RESET) {
                showLoading()
                mAccountViewModel.resetPasswordCheck(phoneOrEmail, code)//重置验证--接口(result)
            }
        }
        //手机号
        else if (mCaptureType == TYPE_CATURE_SMS) {
            phoneOrEmail = capture_edt_mobile.text.toString()
            if (TextUtils.isEmpty(phoneOrEmail)) {
                showToast(getString(R.string.str_mobile_empty))
                return
            }
            val area = capture_tv_area.text.toString()
            // Same plus-stripping as in the reset observer; the three-argument view model
            // overloads take the area code apart from the number.
            areaCode = area.subSequence(1, area.length).toString()
            if (mUseType == TYPE_USE_LOGIN) {
                if (!login_lpv.isChecked()) {
                    showToast(getString(R.string.str_no_checked_notice))
                    return
                }
                showLoading()
                mAccountViewModel.captchaLogin(areaCode, phoneOrEmail, code)//登录验证--接口
            } else {
                showLoading()
                mAccountViewModel.resetPasswordCheck(areaCode, phoneOrEmail, code)//重置验证--接口(result)
            }
        }
    }

    /**
     * 发送验证码
     */
    private fun getCaptcha() {
        var phoneOrEmail: String
        var areaCode: String
        //邮箱
        if (mCaptureType == TYPE_CAPTURE_EMAIL) {
            phoneOrEmail = capture_edt_email.text.toString()
            if (TextUtils.isEmpty(phoneOrEmail)) {
                showToast(getString(R.string.str_email_empty))
                return
            }
            showLoading()
            // Focus moves to the code field so the captcha can be typed as soon as it arrives; on
            // success the captchaResult observer hides loading.
            capture_edt_code.requestFocus()
            if (mUseType == TYPE_USE_LOGIN) {
                // Login requests pass 2 and reset requests pass 3 to getCaptcha, in both the email
                // and SMS branches.
                mAccountViewModel.getCaptcha(phoneOrEmail, 2)
            } else if (mUseType == TYPE_USE_RESET) {
                mAccountViewModel.getCaptcha(phoneOrEmail, 3)
            }
        } else if (mCaptureType == TYPE_CATURE_SMS) {
            //手机号
            phoneOrEmail = capture_edt_mobile.text.toString()
            if (TextUtils.isEmpty(phoneOrEmail)) {
                showToast(getString(R.string.str_mobile_empty))
                return
            }
            showLoading()
            capture_edt_code.requestFocus()
            // This is the area text, such as +44, and not a captcha; its plus sign is stripped
            // next.
            val code = capture_tv_area.text.toString()
            areaCode = code.subSequence(1, code.length).toString()
            if (mUseType == TYPE_USE_LOGIN) {
                mAccountViewModel.getCaptcha(areaCode, phoneOrEmail, 2)
            } else if (mUseType == TYPE_USE_RESET) {
                mAccountViewModel.getCaptcha(areaCode, phoneOrEmail, 3)
            }
        }
    }


    /**
     * 输入框的焦点变化监听
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // The cast relies on only the three EditTexts registering this listener, as initListener
        // does; a field that loses focus is also stored, and showClearView then hides its icon.
        mCurFoucusView = v as EditText?
        showClearView()
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        // Runs after each edit, including the setText("") from a clear icon, so an emptied field
        // hides its icon.
        showClearView()
    }

    /**
     * 监听焦点变化，显示和隐藏删除, 输入框显示未输入账号时hint显示，输入账号后hint消失，只有聚焦时才展示清楚按钮；
     */
    private fun showClearView() {
        // A null field gives the text "null", but the when below then matches no id and does
        // nothing.
        val text = mCurFoucusView?.text.toString()
        when (mCurFoucusView?.id) {
            R.id.capture_edt_mobile -> {
                // The icon shows only while the field has focus and is non-empty; losing focus
                // hides it even when the field still has text.
                if (!mCurFoucusView!!.hasFocus()) {
                    capture_iv_mobile_clear.visibility = View.INVISIBLE
                    return
                }
                if (TextUtils.isEmpty(text)) {
                    capture_iv_mobile_clear.visibility = View.INVISIBLE
                    return
                }
                capture_iv_mobile_clear.visibility = View.VISIBLE
            }
            R.id.capture_edt_email -> {
                if (!mCurFoucusView!!.hasFocus()) {
                    capture_iv_email_clear.visibility = View.INVISIBLE
                    return
                }
                if (TextUtils.isEmpty(text)) {
                    capture_iv_email_clear.visibility = View.INVISIBLE
                    return
                }
                capture_iv_email_clear.visibility = View.VISIBLE
            }
            R.id.capture_edt_code -> {
                if (!mCurFoucusView!!.hasFocus()) {
                    capture_iv_code_clear.visibility = View.INVISIBLE
                    return
                }
                if (TextUtils.isEmpty(text)) {
                    capture_iv_code_clear.visibility = View.INVISIBLE
                    return
                }
                capture_iv_code_clear.visibility = View.VISIBLE
            }
        }
    }


    /**
     * 选择国家代码
     */
    @SuppressLint("SetTextI18n")
    private fun chooseContryCode() {
        val callback = object : RouterCallback.ActivityCallback() {
            override fun onActivityResult(resultCode: Int, data: Intent?) {
                // A cancelled pick leaves the current area code unchanged.
                if (resultCode != Activity.RESULT_OK) {
                    return
                }
                data?.let {
                    // The plus prefix added here is what the area parsing in confirmInput,
                    // getCaptcha and the reset observer removes with subSequence(1, length).
                    capture_tv_area.text = "+" + it.getStringExtra("areaCode").toString()
                }
            }
        }
        // The callback receives the result of the country-code page started through DRouter.
        DRouter.build("/country/code").start(this, callback)
    }


    /**
     * 进入主界面
     */
    private fun toMain(loginRsp: LoginRsp?) {
        // A null response is dropped, so no session is saved and no navigation happens.
        loginRsp?.let {
            LoginManager.toMain(this, it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks, so onTick and onFinish no longer write to this page's
        // views after it is destroyed.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }
}
