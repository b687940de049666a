/*
 * Verifies the user's identity before unbinding a device. The user enters either an email or a
 * phone number, plus a captcha, and switches between the two modes from the toolbar's right title.
 * Requesting a captcha and confirming the unbind each show loading and call the view model. The
 * observers in dataObserver hide loading, then either start a 60-second resend countdown or return
 * RESULT_OK and close. mCurMode decides which inputs are read and which are sent as empty strings.
 */
package com.mm.device.page.bind

import android.app.Activity
import android.os.CountDownTimer
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.mm.core.mvvm.Inject
import com.didi.drouter.annotation.Router
import com.mm.components.base.BaseActivity
import com.mm.components.edit.ClearEditText
import com.mm.components.toobar.TbarUtils
import com.mm.device.R
import com.mm.device.vm.DeviceViewModel

/**
 * 解绑设备身份验证
 */
@Router(path = "/device/unbind/auth")
class UnBindAuthActivity : BaseActivity(), View.OnClickListener {

    @Inject lateinit var mDeviceViewModel: DeviceViewModel

    /**
     * Read from KEY_INTENT_DEVICE_ID in initData; it stays 0 when the extra is absent.
     */
    private var mDeviceId = 0L

    /**
     * Starts as EMAIL (1) to match initView, which shows the email inputs first; onClick flips it
     * between EMAIL and MOBILE.
     */
    private var mCurMode = 1
    /**
     * Set each time a captcha send succeeds, and kept here so onDestroy can cancel it.
     */
    private var mCountDownTimer: CountDownTimer? = null

    private val EMAIL = 1
    private val MOBILE = 2

    override fun getLayoutId(): Int {
        return R.layout.activity_unbind_device_auth
    }

    override fun onDestroy() {
        // Cancelling stops pending onTick and onFinish calls, which would otherwise update the
        // captcha button after the activity is destroyed.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        super.onDestroy()
    }

    override fun initData() {
        super.initData()
        mDeviceId = intent.getLongExtra("KEY_INTENT_DEVICE_ID", 0)
    }

    override fun dataObserver() {
        super.dataObserver()
        // On a successful send the captcha button is disabled so no new request can start. A 60000
        // ms timer ticking every 1000 ms then rewrites its label until onFinish restores the text
        // and re-enables it.
        quickObserveSuccess(mDeviceViewModel.mSendUnbindCaptureResult) {
            hideLoading()
            findViewById<TextView>(R.id.auth_tv_get_captcha).isEnabled = false
            mCountDownTimer = object : CountDownTimer(60 * 1000.toLong(), 1000.toLong()) {
                override fun onFinish() {
                    findViewById<TextView>(R.id.auth_tv_get_captcha).isEnabled = true
                    findViewById<TextView>(R.id.auth_tv_get_captcha).text = getString(R.string.str_mobile_get_captcha)
                }

                override fun onTick(millisUntilFinished: Long) {
                    val s = getString(R.string.str_mobile_get_code_retry)
                    // Integer division of the remaining milliseconds gives whole seconds, so 42300
                    // ms shows as 42.
                    findViewById<TextView>(R.id.auth_tv_get_captcha).text =
                        String.format(s, millisUntilFinished / 1000)
                }
            }.start()
        }
        // On success, RESULT_OK is reported to the caller and the screen closes through
        // onBackPressed.
        quickObserveSuccess(mDeviceViewModel.mUnBindDeviceResult) {
            hideLoading()
            setResult(Activity.RESULT_OK)
            onBackPressed()
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.auth_tv_area).setOnClickListener(this)
        findViewById<TextView>(R.id.auth_tv_get_captcha).setOnClickListener(this)
        findViewById<TextView>(R.id.auth_tv_confirm).setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_apply_unbind_device), true)
        val mEdtMobile = findViewById<ClearEditText>(R.id.auth_edt_mobile)
        mEdtMobile.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_CLASS_PHONE)
        mEdtMobile.setHintText(getString(R.string.str_mobile_input_tip))
        val mEdtEmail = findViewById<ClearEditText>(R.id.auth_edt_email)
        mEdtEmail.setLeftIcon(R.drawable.ic_username)
        mEdtEmail.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        mEdtEmail.setHintText(getString(R.string.str_email_input_tip))
        val mEdtCaptcha = findViewById<ClearEditText>(R.id.auth_edt_captcha)
        mEdtCaptcha.setLeftIcon(R.drawable.ic_password)
        mEdtCaptcha.setInputType(InputType.TYPE_CLASS_NUMBER)
        mEdtCaptcha.setHintText(getString(R.string.str_mobile_input_code))
        showEmail()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // showEmail and showMobile register this activity as the listener for the toolbar's
            // right title, so its clicks land here and switch the form.
            R.id.common_tv_right -> {
                if (mCurMode == EMAIL) {
                    mCurMode = MOBILE
                    showMobile()
                } else {
                    mCurMode = EMAIL
                    showEmail()
                }
            }
            R.id.auth_tv_area -> {

            }
            R.id.auth_tv_get_captcha -> { //获取验证码
                getCapture()
            }
            R.id.auth_tv_confirm -> { //申请解绑设备
                unbindDevice()
            }
        }
    }

    private fun getCapture() {
        // Only the field for the current mode is checked, and an empty one returns before loading
        // is shown. The fields of the other mode are passed as empty strings.
        if (mCurMode == EMAIL) {
            val email = findViewById<ClearEditText>(R.id.auth_edt_email).getEditContent()
            if (TextUtils.isEmpty(email)) {
                return
            }
            showLoading()
            mDeviceViewModel.sendUnbindCapture("", "", email, mDeviceId)
        } else {
            val mobile = findViewById<ClearEditText>(R.id.auth_edt_mobile).getEditContent()
            //区号，去掉首字符
            val area = findViewById<TextView>(R.id.auth_tv_area).text.toString()
            // Drops the first character of the area label, so "+86" becomes "86".
            val areaText = area.subSequence(1, area.length).toString()
            if (TextUtils.isEmpty(mobile)) {
                return
            }
            showLoading()
            mDeviceViewModel.sendUnbindCapture(areaText, mobile, "", mDeviceId)
        }
    }

    private fun showEmail() {
        findViewById<View>(R.id.auth_ll_mobile).visibility = View.GONE
        findViewById<View>(R.id.auth_fgx_mobile).visibility = View.GONE
        findViewById<View>(R.id.auth_ll_email).visibility = View.VISIBLE
        findViewById<View>(R.id.auth_fgx_email).visibility = View.VISIBLE
        // The right title names the other mode, here mobile, and a click on it switches to that
        // mode.
        TbarUtils.setRightTitle(this, getString(R.string.str_mobile), this)
    }

    private fun showMobile() {
        findViewById<View>(R.id.auth_ll_mobile).visibility = View.VISIBLE
        findViewById<View>(R.id.auth_fgx_mobile).visibility = View.VISIBLE
        findViewById<View>(R.id.auth_ll_email).visibility = View.GONE
        findViewById<View>(R.id.auth_fgx_email).visibility = View.GONE
        TbarUtils.setRightTitle(this, getString(R.string.str_email), this)
    }

    /**
     * 解绑设备
     */
    private fun unbindDevice() {
        // Loading is shown before the inputs are read; the mUnBindDeviceResult observer hides it.
        showLoading()

        //验证码
        val captcha = findViewById<ClearEditText>(R.id.auth_edt_captcha).getEditContent()
        //手机号
        var mobile = ""
        //邮箱
        val email: String
        // Only the current mode's contact field is read and the other is sent empty. This request
        // carries no area code, only the captcha, mobile, email and device id.
        if (mCurMode == EMAIL) {
            email = findViewById<ClearEditText>(R.id.auth_edt_email).getEditContent()
        } else {
            email = ""
            mobile = findViewById<ClearEditText>(R.id.auth_edt_mobile).getEditContent()
        }

        mDeviceViewModel.unBindUserDevice(captcha, mobile, email, mDeviceId)
    }
}
