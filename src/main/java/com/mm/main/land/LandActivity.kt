/*
 * Shows a full-screen landing screen with an image banner filled from files on external storage
 * and an AI chat panel that can be shown or hidden. initView sets the full-screen and status-bar
 * styling and bolds the title. initData sets the toolbar title, places a ChatAiFragment in its
 * container and loads the banner. initListener lets five quick taps on the logo toggle the chat
 * container.
 */
package com.mm.main.land

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import lib.common.view.click.MultiClickUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SDCardUtils
import com.didi.drouter.annotation.Router
import com.mm.common.log.HpLog
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.data.bean.app.ImageBannerRsp
import com.mm.main.R
import com.mm.main.adapter.ImageBannerAdapter
import com.mm.main.ai.ChatAiFragment
import com.youth.banner.Banner
import com.zackratos.ultimatebarx.ultimatebarx.statusBarOnly
import com.zhan.ktwing.ext.isVisible

/**
 * Registered under this route path so other screens can open it through the router.
 */
@Router(path = "/land/index")
class LandActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_land
    }

    override fun initData() {
        super.initData()
        TbarUtils.init(this, getString(R.string.str_ai_chat))
        replaceFragment(R.id.land_ll_ai, ChatAiFragment())
        initImages()
    }

    override fun initListener() {
        super.initListener()
        // 1000 毫秒内连续点击 logo 5 次切换 AI 对话界面
        MultiClickUtils.setOnMultiClickListener(findViewById<ImageView>(R.id.land_iv_logo), 5, 1000L) {
            // 开始加载AI 对话界面
            if (findViewById<LinearLayout>(R.id.land_ll_ai_container).isVisible()) {
                // Each run of five taps within 1000 ms flips the container between GONE and
                // VISIBLE, so repeated runs alternate hiding and showing it.
                findViewById<LinearLayout>(R.id.land_ll_ai_container).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.land_ll_ai_container).visibility = View.VISIBLE
            }
        }
    }

    private fun initImages() {
        // 读取指定文件夹下面的文件即可
        var files = FileUtils.listFilesInDir(SDCardUtils.getSDCardPathByEnvironment() + "/Fitology/banner")
        // Sorting by file name fixes the slide order, e.g. a.jpg, b.jpg, c.jpg, whatever order the
        // listing returned; an empty or one-file list is left as it is.
        if (files.size > 1) {
            files.sortBy { it.name }
        }
        HpLog.i("检索到文件列表: $files")
        val bannerListData: ArrayList<ImageBannerRsp> = ArrayList()
        files.forEach {
            // Only each file's absolute path comes from the file; the other constructor arguments
            // are fixed values.
            bannerListData.add(ImageBannerRsp(0, it.absolutePath, 0, ""))
        }
        val imageBannerAdapter = ImageBannerAdapter(bannerListData, false)
        // addBannerLifecycleObserver ties the banner to this activity's lifecycle; the click
        // listener body is empty, so tapping an image does nothing.
        findViewById<Banner<ImageBannerRsp, ImageBannerAdapter>>(R.id.land_banner).addBannerLifecycleObserver(this).setAdapter(imageBannerAdapter).setOnBannerListener { data, position -> }
    }

    override fun initView() {
        super.initView()
        initLandConfig()
        findViewById<TextView>(R.id.common_tv_title).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    /**
     * @Desc:  设置全屏并配置状态栏
     */
    private fun initLandConfig() {
        // FLAG_FULLSCREEN applies to the whole window; the statusBarOnly block then sets the
        // status bar to transparent and light with a black lvlColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        statusBarOnly {
            fitWindow = true
            color = Color.TRANSPARENT
            light = true
            lvlColor = Color.BLACK
        }
    }
}
