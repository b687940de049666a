package com.mm.wears

import android.app.Application
import android.content.pm.ApplicationInfo
import com.blankj.utilcode.util.Utils
import com.didi.drouter.api.DRouter
import com.mm.ble.hengmic.BleMaster
import com.mm.common.log.HpLog
import com.mm.common.mmkv.MmkvUtils
import com.mm.config.AppConfig
import com.mm.network.NetWorkManager
import com.mm.wears.config.DefaultRetrofitConfig
import sdk.ble.device.SuperBle

/** The set-up that the rest of the app depends on: utilities, storage, logging, network, router, the watch's BLE and the band SDK. */
open class BaseApp : Application() {

    override fun onCreate() {
        super.onCreate()
        val debug = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        Utils.init(this)
        MmkvUtils.init(this)
        AppConfig.init(this, debug)
        HpLog.init(debug, "wears", this)
        NetWorkManager.appId = packageName
        NetWorkManager.appVersion = packageManager.getPackageInfo(packageName, 0).versionCode
        NetWorkManager.initRetrofitConfig(DefaultRetrofitConfig())
        DRouter.init(this)
        BleMaster.instance.init(this, debug)
        // the band (F1-PLUS) SDK: protobuf commands over BleManager; its events arrive as local broadcasts
        SuperBle.setSdkType(this, SuperBle.MODE_FOUR)
        SuperBle.getInstance().setApplication(this)
        SuperBle.init(this, null)
    }
}
