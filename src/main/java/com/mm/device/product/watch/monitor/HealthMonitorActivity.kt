/*
 * Shows the watch's monitor settings from the cached device setting. The stayLongRemind switch is
 * sent to the watch as command 11 and is confirmed only when the watch replies. The three other
 * rows only show open or closed and open their own screens. The page is filled in initData and
 * again in onResume after readDeviceSetting, so changes made on those screens show on return.
 */
package com.mm.device.product.watch.monitor

import android.view.View
import cn.wandersnail.ble.Device
import cn.wandersnail.ble.EventObserver
import com.didi.drouter.annotation.Router
import com.mm.components.switch_.SwitchButton
import com.mm.components.toobar.TbarUtils
import com.mm.device.R
import com.mm.device.base.BaseBleActivity
import ble.protocol.field.ProtocolFields
import kotlinx.android.synthetic.main.activity_health_monitor.*
import java.util.UUID

/**
 * 检测设置
 */
@Router(path = "/watch/healthMonitor")
class HealthMonitorActivity : BaseBleActivity(), View.OnClickListener, EventObserver {

    override fun getLayoutId(): Int {
        return R.layout.activity_health_monitor
    }

    override fun initData() {
        super.initData()
        initPage()
    }

    override fun initListener() {
        super.initListener()
        monitor_sb_stay_remind.setOnToggleCallBack(object : SwitchButton.ToggleCallBack {
            override fun toggleStart() {
                // Sends command 11 with the switch's current isOpened value; the switch is
                // completed later in onCharacteristicChanged, not here.
                sendWatchCmd(11.toByte(), monitor_sb_stay_remind.isOpened)
            }
        })
        monitor_tv_oxgen_auto.setOnClickListener(this)
        monitor_tv_blood_remind.setOnClickListener(this)
        monitor_tv_heart_remind.setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_device_health_monitor), true)
    }

    override fun onCharacteristicChanged(
        device: Device, service: UUID, characteristic: UUID, value: ByteArray
    ) {
        val cmd = ProtocolFields.getStatus(value)
        // Only a command 11 reply with its flag set counts as success. The switch then finishes
        // its toggle, and the setting stores 1 or 0 from the switch's state so that initPage shows
        // the same value later.
        if (cmd == 11.toByte() && ProtocolFields.isFlagSet(value)) {
            monitor_sb_stay_remind.toggleSuccess()
            mDeviceSetting?.let {
                it.stayLongRemind = (
                    if (monitor_sb_stay_remind.isOpened) 1.toByte() else 0.toByte()
                )
                saveDeviceSetting(it)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.monitor_tv_oxgen_auto -> {
                startActivity("/watch/healthMonitor/oxgen")
            }
            R.id.monitor_tv_blood_remind -> {
                startActivity("/watch/healthMonitor/blood")
            }
            R.id.monitor_tv_heart_remind -> {
                startActivity("/watch/healthMonitor/heart")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the stored setting before filling the page, so values changed on the
        // sub-screens show after returning.
        readDeviceSetting()
        initPage()
    }


    /**
     * Does nothing while mDeviceSetting is null; a flag equal to 1 counts as open, and any other
     * byte, such as 0 or 2, counts as closed.
     */
    private fun initPage() {
        mDeviceSetting?.let {
            monitor_sb_stay_remind.isOpened = it.stayLongRemind == 1.toByte()
            monitor_tv_oxgen_auto.text = (if (it.autoOxgenMonitor == 1.toByte()) getString(R.string.str_function_open) else getString(
                R.string.str_function_close
            ))
            monitor_tv_blood_remind.text = (if (it.bloodMeasureRemind == 1.toByte()) getString(R.string.str_function_open) else getString(
                R.string.str_function_close
            ))
            monitor_tv_heart_remind.text = (if (it.heartRemindMonitor == 1.toByte()) getString(R.string.str_function_open) else getString(
                R.string.str_function_close
            ))
        }
    }
}
