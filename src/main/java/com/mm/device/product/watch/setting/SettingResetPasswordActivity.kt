/*
 * Collects a password from a PasswordInputView and then reveals a complete button. Tapping that
 * button shows the entered text in a toast. mDevicePassword is the only state shared between the
 * input listener and the click listener.
 */
package com.mm.device.product.watch.setting

import android.view.View
import android.widget.TextView
import com.didi.drouter.annotation.Router
import com.mm.components.base.BaseActivity
import com.mm.components.password.PasswordInputView
import com.mm.components.toobar.TbarUtils
import com.mm.device.R

@Deprecated("暂未启用")
@Router(path = "/watch/deviceSetting/resetPassword")
class SettingResetPasswordActivity : BaseActivity() {

    /**
     * Stays null until the input listener first reports a value; until then the complete button's
     * handler does nothing.
     */
    private var mDevicePassword: String? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_setting_reset_password
    }

    override fun initListener() {
        super.initListener()
        findViewById<PasswordInputView>(R.id.password_piv_number).setInputListener { input ->
            mDevicePassword = input
            // The complete button is made visible only here, after the first input has been
            // reported.
            findViewById<TextView>(R.id.password_tv_complete).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.password_tv_complete).setOnClickListener {
            mDevicePassword?.let { it1 -> showToast(it1) }
        }
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, "", true)
    }

}
