/*
 * Shows a password screen titled with the device password tip string. Its only action is a reset
 * text view, which opens the "/watch/deviceSetting/resetPassword" route through DRouter.
 * BaseActivity calls the overridden hooks to supply the layout, set up the toolbar and attach the
 * click listener.
 */
package com.mm.device.product.watch.setting

import android.view.View
import android.widget.TextView
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.device.R

@Deprecated("暂未启用")
@Router(path = "/watch/deviceSetting/password")
class SettingPasswordActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_setting_password
    }

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.password_tv_reset).setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_device_password_tip), true)
    }

    /**
     * The view is nullable, so a null view gives a null id that matches no branch and the click is
     * ignored.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.password_tv_reset) {
            DRouter.build("/watch/deviceSetting/resetPassword").start()
        }
    }

}
