package com.mm.config

import android.app.Application
import com.mm.common.mmkv.MmkvUtils

/**
 * App-wide settings, filled by BaseApp at start. The API and web hosts come from a setting: the
 * MMKV key MK_DEBUG_API_HOST that DebugActivity saves, else the system property mm.api.host.
 */
object AppConfig {
    lateinit var INS: Application
    var sDebugMode = false
    var sGoogleMode = false
    var sAppFlavor = "cn"
    var sApiBaseUrl = ""
    var sWebBaseUrl = ""

    fun init(app: Application, debug: Boolean) {
        INS = app
        sDebugMode = debug
        val host = MmkvUtils.getString("MK_DEBUG_API_HOST").ifEmpty { System.getProperty("mm.api.host", "") }
        sApiBaseUrl = host.trimEnd('/')
        sWebBaseUrl = sApiBaseUrl
    }
}
