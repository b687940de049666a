package com.mm.wears

import com.g.gysdk.GYManager
import com.mm.common.log.HpLog
import com.mm.config.AppConfig

class App : BaseApp() {

    private fun initGtSDK(){
        HpLog.i("初始化个推SDK")
        // SDK debug output follows the app's debug mode.
        GYManager.getInstance().setDebug(AppConfig.sDebugMode)
        GYManager.getInstance().setChannel("")
    }

    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate, so BaseApp setup comes first.
        initGtSDK()
    }

}
