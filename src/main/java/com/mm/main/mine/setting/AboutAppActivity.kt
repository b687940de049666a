/*
 * Shows the app's name and version, and shows about_tv_beian only when the app flavor is "cn".
 * Three links open web pages through the "/browser/main" route. The activity is its own click
 * listener: initListener registers it on the three text views, and onClick matches the view id to
 * pick the page that jumpUrl opens.
 */
package com.mm.main.mine.setting

import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.didi.drouter.api.DRouter
import com.didi.drouter.annotation.Router
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.config.AppConfig
import com.mm.main.R
import kotlinx.android.synthetic.main.activity_about_app.*

@Router(path = "/setting/aboutApp")
class AboutAppActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_about_app
    }

    override fun initData() {
        super.initData()
        about_tv_name.text = AppUtils.getAppName()
        // The version name gets a "v " prefix, so 1.2.0 is shown as "v 1.2.0".
        about_tv_version.text = "v " + AppUtils.getAppVersionName()

        if (AppConfig.sAppFlavor == "cn") {
            about_tv_beian.visibility = View.VISIBLE
        } else {
            // INVISIBLE, unlike GONE, keeps the view's space in the layout, so the views around it
            // stay where they are.
            about_tv_beian.visibility = View.INVISIBLE
        }
    }

    override fun initListener() {
        super.initListener()
        about_tv_user_agreement.setOnClickListener(this)
        about_tv_privacy_policy.setOnClickListener(this)
        about_tv_beian.setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_mine_about), true)
    }

    override fun onClick(v: View?) {
        // A null view or an id that is not matched here does nothing.
        when (v?.id) {
            R.id.about_tv_user_agreement -> {
                jumpUrl("https://static.vendor.example/protocol/app/agreement_index.html")
            }
            R.id.about_tv_privacy_policy -> {
                jumpUrl("https://static.vendor.example/protocol/app/privacy_index.html")
            }
            R.id.about_tv_beian->{
                jumpUrl("https://beian.miit.gov.cn/")
            }
        }
    }

    // The address goes into the "KEY_WEB_URL" extra, so the screen behind "/browser/main" has to
    // read that same key.
    private fun jumpUrl(url: String) {
        DRouter.build("/browser/main")
            .putExtra("KEY_WEB_URL", url)
            .start()
    }
}
