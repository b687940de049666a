/*
 * Opened via route /browser/main; reads the page URL and toolbar flag from intent extras, and the
 * toolbar shows unless the flag is false.
 */
package com.mm.main.browser

import com.didi.drouter.annotation.Router

@Router(path = "/browser/main")
class WebViewActivity : BrowserActivity() {

    override fun getUrl(): String {
        return intent.getStringExtra("KEY_WEB_URL").toString()
    }

    override fun isEnableTopBar(): Boolean {
        return intent.getBooleanExtra("KEY_INTENT_ENABLE_BROWSER_TITLE_BAR", true)
    }
}
