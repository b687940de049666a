/*
 * Drives a screen that shows and changes the watch's automatic blood-oxygen monitoring and its
 * low-oxygen reminder threshold over BLE. Opening the screen sends a configuration query, and its
 * reply fills the switch, the reminder text and a five-option threshold list. Flipping the switch
 * or confirming a threshold writes a monitor command. mOpenOxgenMonitor remembers the requested
 * state so that the reply with status 12 can save the setting and update the switch. The threshold
 * list exists only after the query reply has been handled.
 */
package com.mm.device.product.watch.monitor

import android.view.View

import cn.wandersnail.ble.Connection as BleConnection

import app.watch.build.CommandBuilder2
import app.watch.parse.ResponseParser
import ble.protocol.field.ProtocolFields

import cn.wandersnail.ble.Device
import cn.wandersnail.ble.EventObserver

import com.didi.drouter.annotation.Router
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.ble.hengmic.watch.bean.OxgenConfigBean
import com.mm.components.sheet.BottomSheetBean
import com.mm.components.sheet.BottomSheetDialog
import com.mm.components.switch_.SwitchButton
import com.mm.components.toobar.TbarUtils
import com.mm.device.R
import com.mm.device.base.BaseBleActivity
import kotlinx.android.synthetic.main.activity_health_monitor_oxgen.*

import java.util.UUID

/**
 * 血氧自动监测
 */
@Router(path = "/watch/healthMonitor/oxgen")
class HealthMonitorOxgenActivity : BaseBleActivity(), View.OnClickListener, EventObserver, SwitchButton.ToggleCallBack, BottomSheetDialog.OnBottomSheetClickListener {

    /**
     * Threshold options shown in the bottom sheet; assigned in initPage, so it stays uninitialized
     * until the configuration reply arrives.
     */
    private lateinit var mBottomList: MutableList<BottomSheetBean>

    /**
     * Currently chosen threshold option, whose ext byte is sent as the reminder value; stays null
     * if the device reports a value that matches no option.
     */
    private var mCurBottomBean: BottomSheetBean? = null

    /**
     * Monitoring state asked for by the last command written, read when the status 12 reply
     * arrives to decide what to save and show.
     */
    private var mOpenOxgenMonitor: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_health_monitor_oxgen
    }

    /**
     * The reply to this query comes back in onCharacteristicChanged with the same status byte and
     * is passed to initPage.
     */
    override fun initData() {
        super.initData()
        // 查询血氧配置
        sendWatchCmd((-84).toByte())
    }

    override fun initListener() {
        super.initListener()
        // 自动监测开关
        oxgen_sb_toggle.setOnToggleCallBack(this)
        // 低氧提醒
        oxgen_tv_low_remind.setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(
            this, getString(R.string.str_monitor_oxgen_auto),
            true
        )
    }

    override fun onCharacteristicChanged(
        device: Device,
        service: UUID,
        characteristic: UUID,
        value: ByteArray
    ) {
        // Only two status bytes are handled, the configuration reply and the monitor-setting
        // reply; any other status is ignored.
        val command = ProtocolFields.getStatus(value)
        if (command == (-84).toByte()) {
            val configBean = ResponseParser.parseOxygenConfig(value)
            initPage(configBean)
        } else if (command == 12.toByte()) {
            // 自动监测设置结果
            if (ProtocolFields.isFlagSet(value)) {
                // 更新本地设备配置
                mDeviceSetting?.let {
                    // Stored as 1 or 0 from the requested state, because this reply only reports
                    // success and not the state itself.
                    it.autoOxgenMonitor = if (mOpenOxgenMonitor) 1 else 0
                    saveDeviceSetting(it)
                }

                if (mOpenOxgenMonitor) {
                    // Confirming a threshold while monitoring is on also sends this command, so
                    // the guard keeps toggleSuccess from being called on a switch that is already
                    // open.
                    if (!oxgen_sb_toggle.isOpened) {
                        oxgen_sb_toggle.toggleSuccess()
                        oxgen_ll_low_remind.visibility = View.VISIBLE
                    }
                } else {
                    oxgen_sb_toggle.toggleSuccess()
                    oxgen_ll_low_remind.visibility = View.INVISIBLE
                }
            } else {
                // On failure the switch and the saved setting are left as they were.
                showToast(getString(R.string.str_common_save_failed))
            }
        }
    }

    private fun initPage(data: OxgenConfigBean) {
        // Only the byte 0x01 counts as on; any other value shows the switch off and hides the
        // reminder row.
        val autoMonitor = data.autoMonitor == 0x01.toByte()
        oxgen_sb_toggle.isOpened = autoMonitor
        if (autoMonitor) {
            oxgen_ll_low_remind.visibility = View.VISIBLE
        } else {
            oxgen_ll_low_remind.visibility = View.INVISIBLE
        }

        oxgen_tv_low_remind.text = if (data.lowRemind == 0x01.toByte()) {
            getString(R.string.str_function_open)
        } else {
            getString(R.string.str_function_close)
        }

        // Rebuilt on each configuration reply. Each ext equals its label value, for example 0x4B
        // is 75, and 0 means the reminder is off.
        mBottomList = mutableListOf()
        mBottomList.add(
            BottomSheetBean(
                0, getString(R.string.str_common_close),
                data.lowValue == 0x00.toByte(), 0x00
            )
        )
        mBottomList.add(BottomSheetBean(1, "75%", data.lowValue == 75.toByte(), 0x4B))
        mBottomList.add(BottomSheetBean(2, "80%", data.lowValue == 80.toByte(), 0x50))
        mBottomList.add(BottomSheetBean(3, "85%", data.lowValue == 85.toByte(), 0x55))
        mBottomList.add(BottomSheetBean(4, "90%", data.lowValue == 90.toByte(), 0x5A))

        // Selects the option whose value equals the device's lowValue; for example, lowValue 80
        // selects index 2. If no option matches, mCurBottomBean keeps its previous value.
        mBottomList.forEach { bean ->
            if (bean.selected) {
                mCurBottomBean = bean
            }
        }
    }

    /**
     * The switch's state before the toggle picks the command, and nothing is sent without a
     * connection.
     */
    override fun toggleStart() {
        mCurConnection?.let {
            if (oxgen_sb_toggle.isOpened) {
                // 关闭自动监测
                closeAutoOxgenMonitor(it)
            } else {
                // 打开自动监测
                sendModifyValueCmd(it)
            }
        }
    }

    private fun closeAutoOxgenMonitor(it: BleConnection) {
        // Closing sends both flags as false with a zero threshold.
        mOpenOxgenMonitor = false
        WatchBle.getInstance().write(
            it,
            CommandBuilder2.buildOxygenMonitor(mOpenOxgenMonitor, false, 0)
        )
    }

    override fun onClick(view: View?) {
        val id = view?.id
        when (id) {
            R.id.oxgen_tv_low_remind -> {
                val title = getString(R.string.str_monitor_oxgen_low_remind)
                BottomSheetDialog.showDialog(this, title, mBottomList, true, this)
            }
        }
    }

    override fun onClickSheetConfirm(bottomSelectedList: MutableList<BottomSheetBean>) {
        // Takes the first selected entry, so the sheet must return at least one.
        mCurBottomBean = bottomSelectedList[0]
        updateLowValueStatus()

        // Goes through sendModifyValueCmd, which sets the requested state to on, so confirming a
        // threshold also asks the watch to turn automatic monitoring on.
        mCurConnection?.run {
            sendModifyValueCmd(this)
        }
    }

    private fun sendModifyValueCmd(it: BleConnection) {
        mOpenOxgenMonitor = true
        // The reminder flag is derived from the threshold: ext 0 (close) sends false with 0, and
        // ext 0x5A sends true with 90. If no option is chosen, nothing is written, but the
        // requested state has already been set to on.
        mCurBottomBean?.let { bean ->
            WatchBle.getInstance().write(
                it, CommandBuilder2.buildOxygenMonitor(
                    mOpenOxgenMonitor, bean.ext != 0x00,
                    bean.ext
                )
            )
        }
    }

    override fun onClickSheetCancel() {

    }

    private fun updateLowValueStatus() {
        // Updates the label right away, before the watch replies to the command.
        oxgen_tv_low_remind.text = if (mCurBottomBean?.ext == 0x00) {
            getString(R.string.str_function_close)
        } else {
            getString(R.string.str_function_open)
        }
    }

}
