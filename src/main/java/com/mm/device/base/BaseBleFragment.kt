/*
 * Gives BLE device screens a shared setup. initData registers the fragment as an observer on
 * BleMaster, reads the device JSON from its arguments and looks up that device's connection by its
 * mac. onDestroy unregisters the observer. startActivity passes the same device JSON onward under
 * the same key, so the next screen can repeat this lookup.
 */
package com.mm.device.base

import cn.wandersnail.ble.Connection
import com.didi.drouter.api.DRouter
import com.mm.ble.hengmic.BleMaster
import com.mm.components.base.BaseFragment
import com.mm.data.bean.app.UserDeviceRsp
import cn.wandersnail.ble.EventObserver
import com.mm.common.util.JsonUtils as JsonHelper

abstract class BaseBleFragment : BaseFragment(), EventObserver {

    var mCurConnection: Connection? = null

    private var mCurMac: String? = null

    var mUserDeviceRsp: UserDeviceRsp? = null


    override fun initData() {
        super.initData()

        BleMaster.getInstance().registerObserver(this)

        // The device passed in as JSON decides which connection this screen uses
        arguments?.getString("KEY_DEVICE_INFO")?.let {
            mUserDeviceRsp = JsonHelper.fromJson(it, UserDeviceRsp::class.java)
            mCurMac = mUserDeviceRsp?.mac
        }

        // Stays null when there are no arguments, no device JSON or no mac, so subclasses must
        // check it before use.
        mCurConnection = mCurMac?.let {
            BleMaster.getInstance().getConnection(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BleMaster.getInstance().unregisterObserver(this)

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun isRegisteredEventBus() = true

    // Opens the given route and hands the current device on as JSON
    fun startActivity(path: String) {
        DRouter.build(path)
            .putExtra("KEY_DEVICE_INFO", JsonHelper.toJson(mUserDeviceRsp))
            .start()
    }
}
