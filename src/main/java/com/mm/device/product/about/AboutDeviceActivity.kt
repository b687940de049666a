/*
 * Fills a device detail screen with the bound device's name, goods number, serial number, MAC and
 * creation time, all read from mUserDeviceRsp inherited from BaseBleActivity. The toolbar is
 * titled with the detail-info string, and device data pushed over BLE is ignored.
 */
package com.mm.device.product.about

import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.didi.drouter.annotation.Router
import com.mm.components.toobar.TbarUtils
import com.mm.device.R
import com.mm.device.base.BaseBleActivity
import java.util.UUID

@Router(path = "/device/about")
class AboutDeviceActivity : BaseBleActivity() {
    override fun getLayoutId() = R.layout.activity_about_device

    override fun initData() {
        super.initData()
        // When mUserDeviceRsp is null nothing is set, so every text view keeps what the layout
        // gives it.
        mUserDeviceRsp?.let {
            findViewById<TextView>(R.id.device_tv_name).text = it.name
            findViewById<TextView>(R.id.device_tv_model).text = it.goodsNo
            findViewById<TextView>(R.id.device_tv_sn).text = it.sn
            findViewById<TextView>(R.id.device_tv_mac).text = it.mac
            // created is converted to Long and formatted as epoch milliseconds; a null created
            // sets the text to null.
            findViewById<TextView>(R.id.device_tv_created).text =
                it.created?.let { created -> TimeUtils.millis2String(created.toLong(), "yyyy-MM-dd HH:mm:ss") }
        }
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_device_detail_info), true)
    }

    override fun onReceiveDeviceData(
        deviceType: String,
        dataType: Byte,
        dataString: String?,
        byteArray: ByteArray?,
        service: UUID?
    ) {
    }
}
