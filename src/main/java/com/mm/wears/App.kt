/*
 * Application class that, once BaseApp setup has run, initialises the GYManager SDK. Debug mode
 * comes from AppConfig, and the result is logged.
 */
package com.mm.wears

import com.g.gysdk.GYManager
import com.g.gysdk.GYResponse
import com.g.gysdk.GyCallBack
import com.mm.common.log.HpLog
import com.mm.config.AppConfig

class App : BaseApp() {

    private fun initGtSDK(){
        HpLog.i("初始化个推SDK")
        GYManager.getInstance().setDebug(AppConfig.sDebugMode)
        GYManager.getInstance().setChannel("")
        // The outcome arrives through the callback and is only logged; a failure does not stop the
        // app from starting.
        GYManager.getInstance().init(this, object : GyCallBack {
            override fun onSuccess(response: GYResponse?) {
                HpLog.i("个推SDK初始化成功: $response")
            }

            override fun onFailed(response: GYResponse?) {
                HpLog.e("个推SDK初始化失败: $response")
            }
        })
    }

    override fun onCreate() {
        super.onCreate()
        initGtSDK()
    }

}
