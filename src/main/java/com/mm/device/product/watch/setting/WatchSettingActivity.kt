/*
 * Keeps three watch switches in step with the stored DeviceSettingBean fields offlineRemind,
 * liftScreen and wristMonitor, and sends each change to the watch over BLE. initData loads the
 * switch states from storage. Each toggleStart builds a toggle command with code 6, 7 or 8 and
 * writes it. onReceiveDeviceData maps a reply's dataType back to the matching switch, and
 * handleResult confirms the toggle and saves the new value. The codes 6, 7 and 8 must match across
 * the command builder calls, the reply dispatch and handleResult.
 */
package com.mm.device.product.watch.setting

import app.watch.build.CommandBuilder2
import ble.protocol.field.ProtocolFields
import com.didi.drouter.annotation.Router
import com.mm.components.switch_.SwitchButton
import com.mm.components.toobar.TbarUtils
import com.mm.device.R
import com.mm.device.base.BaseBleActivity
import com.mm.device.util.DeviceSettingUtils
import java.util.UUID

@Router(path = "/watch/deviceSetting")
class WatchSettingActivity : BaseBleActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_watch_setting
    }

    /**
     * When no setting is stored, the switches keep their layout defaults. Only a stored byte of 1
     * turns a switch on, so 0 or 2 both show it as off.
     */
    override fun initData() {
        super.initData()
        val deviceSetting = DeviceSettingUtils.deviceSetting
        if (deviceSetting != null) {
            findViewById<SwitchButton>(R.id.setting_sb_disconnect_remind).isOpened =
                deviceSetting.offlineRemind == 1.toByte()
            findViewById<SwitchButton>(R.id.setting_sb_uplift_screen).isOpened =
                deviceSetting.liftScreen == 1.toByte()
            findViewById<SwitchButton>(R.id.setting_sb_leave_check).isOpened =
                deviceSetting.wristMonitor == 1.toByte()
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<SwitchButton>(R.id.setting_sb_disconnect_remind).setOnToggleCallBack(object :
            SwitchButton.ToggleCallBack {
            override fun toggleStart() {
                // Sends code 6 with the switch's current isOpened state. The watch's reply with
                // dataType 6 is routed back to this same switch.
                val bs = CommandBuilder2.buildToggle(
                    6,
                    findViewById<SwitchButton>(R.id.setting_sb_disconnect_remind).isOpened
                )
                writeBle(bs)
            }
        })
        findViewById<SwitchButton>(R.id.setting_sb_uplift_screen).setOnToggleCallBack(object :
            SwitchButton.ToggleCallBack {
            override fun toggleStart() {
                val bs = CommandBuilder2.buildToggle(
                    7,
                    findViewById<SwitchButton>(R.id.setting_sb_uplift_screen).isOpened
                )
                writeBle(bs)
            }
        }
        )
        findViewById<SwitchButton>(R.id.setting_sb_leave_check).setOnToggleCallBack(object :
            SwitchButton.ToggleCallBack {
            override fun toggleStart() {
                val bs = CommandBuilder2.buildToggle(
                    8,
                    findViewById<SwitchButton>(R.id.setting_sb_leave_check).isOpened
                )
                writeBle(bs)
            }
        }
        )

    }

    /**
     * On failure the method returns before toggleSuccess, so the switch is never confirmed. On
     * success it confirms first and then reads isOpened, so the saved byte reflects the confirmed
     * state.
     */
    private fun handleResult(cmd: Byte, success: Boolean, sb: SwitchButton) {
        if (!success) return
        sb.toggleSuccess()
        // The stored setting is parsed anew on every read, so update and save one instance
        val deviceSetting = DeviceSettingUtils.deviceSetting
        // Example: cmd 7 with the lift-screen switch open sets liftScreen to 1, and with the
        // switch closed sets it to 0.
        if (cmd == 6.toByte()) {
            if (deviceSetting != null) {
                deviceSetting.offlineRemind = if (findViewById<SwitchButton>(R.id.setting_sb_disconnect_remind).isOpened) 1 else 0
            }
        } else if (cmd == 7.toByte()) {
            if (deviceSetting != null) {
                deviceSetting.liftScreen = if (findViewById<SwitchButton>(R.id.setting_sb_uplift_screen).isOpened) 1 else 0
            }
        } else if (cmd == 8.toByte()) {
            if (deviceSetting != null) {
                deviceSetting.wristMonitor = if (findViewById<SwitchButton>(R.id.setting_sb_leave_check).isOpened) 1 else 0
            }
        }
        // When nothing was stored, nothing is saved, so no new setting bean is created here.
        deviceSetting?.let { DeviceSettingUtils.setDeviceSetting(it) }
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_device_setting), true)
    }

    override fun onReceiveDeviceData(
        deviceType: String,
        dataType: Byte,
        dataString: String?,
        byteArray: ByteArray?,
        service: UUID?
    ) {
        // Only replies with deviceType "F1" and dataType 6, 7 or 8 are handled; every other reply
        // is ignored. Success is taken from ProtocolFields.isFlagSet on the reply bytes.
        if (deviceType == "F1") {
            var sb: SwitchButton? = null
            if (dataType == 6.toByte()) {
                sb =  findViewById(R.id.setting_sb_disconnect_remind)
            } else if (dataType == 7.toByte()) {
                sb =  findViewById(R.id.setting_sb_uplift_screen)
            } else if (dataType == 8.toByte()) {
                sb =  findViewById(R.id.setting_sb_leave_check)
            }
            if (sb != null) {
                handleResult(dataType, ProtocolFields.isFlagSet(byteArray), sb!!)
            }
        }
    }


}
