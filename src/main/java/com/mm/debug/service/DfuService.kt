/*
 * Configures the Nordic DFU library's background service: its debug mode follows
 * AppConfig.sDebugMode, and its notification opens FactoryTestActivity.
 */
package com.mm.debug.service

import android.app.Activity

import com.mm.config.AppConfig
import com.mm.debug.test.FactoryTestActivity

import no.nordicsemi.android.dfu.DfuBaseService

class DfuService : DfuBaseService() {
    override fun isDebug(): Boolean {
        return AppConfig.sDebugMode
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getNotificationTarget(): Class<out Activity> {
        return FactoryTestActivity::class.java
    }

}
