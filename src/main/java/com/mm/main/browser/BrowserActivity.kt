/*
 * Base screen that hosts a ByWebView, with subclasses supplying the page URL and whether the
 * toolbar shows. initView shows or hides the toolbar. initData builds the web view, appends the
 * system language to the URL and exposes an AndroidInterface to page scripts. Lifecycle, key, back
 * and activity-result callbacks are then forwarded to mByWebView. Scan results from the base
 * activity are passed into the page's scanForResults function. Because mByWebView is lateinit, any
 * forwarding callback that runs before initData would throw.
 */
package com.mm.main.browser

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LanguageUtils

import com.blankj.utilcode.util.KeyboardUtils
import com.mm.common.log.HpLog
import com.mm.components.base.BaseActivity
import com.mm.main.R
import com.mm.main.browser.js.AndroidInterface

import me.jingbin.web.ByWebView
import me.jingbin.web.OnTitleProgressCallback

abstract class BrowserActivity : BaseActivity() {

    /**
     * Assigned in initAgentWeb, which initData calls.
     */
    lateinit var mByWebView: ByWebView

    companion object {
        /**
         * Name under which AndroidInterface is visible to page JavaScript.
         */
        const val JS_ANDROID = "Android"
    }

    abstract fun getUrl(): String

    abstract fun isEnableTopBar(): Boolean

    private val onTitleProgressCallback = object : OnTitleProgressCallback {
        override fun onProgressChanged(newProgress: Int) {

        }

        // Shows the page's title in the toolbar's title view.
        override fun onReceivedTitle(title: String) {
            findViewById<TextView>(R.id.browser_tv_title).text = title
        }

        override fun onHandleScreenOrientation(isShow: Boolean): Boolean {
            return false
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_browser
    }

    override fun handleScanResult(code: String) {
        super.handleScanResult(code)
        HpLog.i("浏览器扫码结果: $code")
        // Hands the scanned code to the page by calling its JavaScript function scanForResults.
        mByWebView.loadJsHolder.quickCallJs("scanForResults", code)
    }

    override fun initData() {
        super.initData()
        initAgentWeb()
    }

    private fun initAgentWeb() {
        val url = getUrl()
        // The lang parameter joins with & when a query exists, e.g. "page?x=1" becomes
        // "page?x=1&lang=en" and "page" becomes "page?lang=en".
        val loadUrl = if (url.contains("?")) {
            "$url&lang=${LanguageUtils.getSystemLanguage()}"
        } else {
            "$url?lang=${LanguageUtils.getSystemLanguage()}"
        }
        mByWebView = ByWebView.with(this)
            .setWebParent(findViewById<LinearLayout>(R.id.browser_ll_main), LinearLayout.LayoutParams(-1, -1))
            .useWebProgress(true)
            .setOnTitleProgressCallback(onTitleProgressCallback)
            .addJavascriptInterface(JS_ANDROID, AndroidInterface(this))
            .loadUrl(loadUrl)
        mByWebView.webView.settings.apply {
            // Lets page media play without a user tap.
            mediaPlaybackRequiresUserGesture = false
            // -1 is WebSettings.LOAD_DEFAULT, the default cache policy.
            cacheMode = -1
        }
        HpLog.i("加载网页: $loadUrl")
    }

    override fun initListener() {
        super.initListener()
        findViewById<Toolbar>(R.id.browser_tl_topBar).setNavigationOnClickListener {
            // The toolbar's back arrow takes the same path as the system back key.
            onBackPressed()
        }
    }

    override fun initView() {
        super.initView()
        if (isEnableTopBar()) {
            findViewById<Toolbar>(R.id.browser_tl_topBar).visibility = View.VISIBLE
            findViewById<Toolbar>(R.id.browser_tl_topBar).setNavigationIcon(R.drawable.ic_common_back)
        } else {
            findViewById<Toolbar>(R.id.browser_tl_topBar).visibility = View.GONE
        }
        KeyboardUtils.fixSoftInputLeaks(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the chooser result to the web view so a page file input receives the picked file.
        mByWebView.handleFileChooser(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back steps through web history first and closes the screen only when no page is left.
        if (mByWebView.webView.canGoBack()) {
            mByWebView.webView.goBack()
        } else {
            ActivityUtils.finishActivity(this)
        }
    }

    override fun onDestroy() {
        // The web view is torn down before the base class's own cleanup.
        mByWebView.onDestroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A key the web view consumes goes no further.
        if (mByWebView.handleKeyEvent(keyCode, event)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        mByWebView.onPause()
        super.onPause()
    }

    override fun onResume() {
        mByWebView.onResume()
        super.onResume()
    }
}
