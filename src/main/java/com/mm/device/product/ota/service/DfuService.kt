/*
 * Hooks the Nordic DFU library's update service into the app: its notifications open OtaActivity,
 * and its debug logging follows AppConfig.sDebugMode.
 */
package com.mm.device.product.ota.service

import android.app.Activity
import com.mm.config.AppConfig
import com.mm.device.product.ota.OtaActivity
import no.nordicsemi.android.dfu.DfuBaseService

class DfuService : DfuBaseService() {

    override fun getNotificationTarget(): Class<out Activity> {
        return OtaActivity::class.java
    }

    override fun isDebug(): Boolean {
        return AppConfig.sDebugMode
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
