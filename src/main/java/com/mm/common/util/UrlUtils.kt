package com.mm.common.util

import android.webkit.URLUtil

object UrlUtils {
    /** True for an http(s) address with a host, e.g. a scanned QR code that links to a page. */
    fun isUrl(text: String?): Boolean =
        text != null && (URLUtil.isHttpUrl(text) || URLUtil.isHttpsUrl(text)) && android.net.Uri.parse(text).host?.isNotEmpty() == true
}
