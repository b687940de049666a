/*
 * Band search screen, registered under the router path that the detail fragment opens; it only
 * sets its layout and a titled toolbar.
 */
package com.mm.device.product.smart.discover

import com.didi.drouter.annotation.Router
import com.mm.components.toobar.TbarUtils
import com.mm.device.R
import com.mm.device.base.BaseBleActivity
import java.util.UUID

/**
 * 手环搜索界面
 */
@Router(path = "/smart/discover")
class DiscoverSmartActivity : BaseBleActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_smart_discover
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_discover_device), true)
    }

    /**
     * Incoming device data is ignored on this screen.
     */
    override fun onReceiveDeviceData(deviceType: String, dataType: Byte, dataString: String?, byteArray: ByteArray?, service: UUID?) {
    }
}
