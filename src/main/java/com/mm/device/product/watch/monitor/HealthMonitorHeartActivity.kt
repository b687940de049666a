/*
 * Lets the user set the high and low heart rate alerts on a BLE watch. On start it sends query
 * -82, and the reply sets both on/off labels, the two open flags, and the option lists that the
 * bottom-sheet dialogs show. Confirming a dialog stores the chosen open state and sends command 16
 * (high) or 17 (low) with the threshold. When the watch replies with that same status, the label
 * is refreshed from the stored flag and the combined on/off state is saved to the device settings.
 * The dialogs only have options after the -82 reply has filled the lists.
 */
package com.mm.device.product.watch.monitor

import android.view.View
import android.widget.TextView

import app.watch.build.CommandBuilder2
import app.watch.parse.ResponseParser
import ble.protocol.field.ProtocolFields

import cn.wandersnail.ble.Device
import cn.wandersnail.ble.EventObserver

import com.didi.drouter.annotation.Router
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.components.sheet.BottomSheetBean
import com.mm.components.sheet.BottomSheetDialog
import com.mm.components.toobar.TbarUtils
import com.mm.device.R
import com.mm.device.base.BaseBleActivity

import java.util.UUID

@Router(path = "/watch/healthMonitor/heart")
class HealthMonitorHeartActivity : BaseBleActivity(), View.OnClickListener, EventObserver {

    /**
     * Set from the -82 reply and again when a dialog is confirmed, before the watch acknowledges.
     * The 16 reply reads it to pick the label, and updateConfig reads it too.
     */
    private var mHighRemindOpen = false
    private var mLowRemindOpen = false
    /**
     * Created empty in initData and filled only when the -82 reply arrives; the BottomSheetBean
     * ext field holds the threshold in beats per minute.
     */
    private lateinit var mHighValueList: MutableList<BottomSheetBean>
    private lateinit var mLowValueList: MutableList<BottomSheetBean>

    /**
     * Adds seven options: close (ext 0), then 100 to 150 in steps of 10, with ids 0 to 6. The
     * option equal to the watch's current value is preselected; for example, 120 selects id 3. A
     * value not in the set leaves none selected.
     */
    private fun initHighRemindData(value: Int) {
        mHighValueList.add(BottomSheetBean(0, getString(R.string.str_common_close), value == 0, 0))
        var str =
            String.format(getString(R.string.str_unit_rate_minute, 100))
        mHighValueList.add(BottomSheetBean(1, str, value == 100, 100))
        str = String.format(getString(R.string.str_unit_rate_minute, 110))
        mHighValueList.add(BottomSheetBean(2, str, value == 110, 110))
        str = String.format(getString(R.string.str_unit_rate_minute, 120))
        mHighValueList.add(BottomSheetBean(3, str, value == 120, 120))
        str = String.format(getString(R.string.str_unit_rate_minute, 130))
        mHighValueList.add(BottomSheetBean(4, str, value == 130, 130))
        str = String.format(getString(R.string.str_unit_rate_minute, 140))
        mHighValueList.add(BottomSheetBean(5, str, value == 140, 140))
        str = String.format(getString(R.string.str_unit_rate_minute, 150))
        mHighValueList.add(BottomSheetBean(6, str, value == 150, 150))
    }

    /**
     * Adds four options: close (ext 0), then 50, 45 and 40 in descending order. A current value of
     * 45 preselects id 2.
     */
    private fun initLowRemindData(value: Int) {
        mLowValueList.add(BottomSheetBean(0, getString(R.string.str_common_close), value == 0, 0))
        var str =
            String.format(getString(R.string.str_unit_rate_minute, 50))
        mLowValueList.add(BottomSheetBean(1, str, value == 50, 50))
        str = String.format(getString(R.string.str_unit_rate_minute, 45))
        mLowValueList.add(BottomSheetBean(2, str, value == 45, 45))
        str = String.format(getString(R.string.str_unit_rate_minute, 40))
        mLowValueList.add(BottomSheetBean(3, str, value == 40, 40))
    }

    /**
     * Does nothing when there is no current connection, so no reply comes back and the label stays
     * unchanged. The open flag set by the dialog is not rolled back.
     */
    private fun sendCmd(cmd: Byte, open: Boolean, value: Int) {
        val connection = mCurConnection
        if (connection != null) {
            WatchBle.getInstance().write(connection, CommandBuilder2.buildHeartRateRemind(cmd, open, value))
        }
    }

    private fun showHeartHighRemindDialog() {
        BottomSheetDialog.showDialog(
            this, getString(R.string.str_monitor_heart_high_remind),
            mHighValueList, true, object : BottomSheetDialog.OnBottomSheetClickListener {
                override fun onClickSheetConfirm(bottomSelectedList: MutableList<BottomSheetBean>) {
                    // Only the first selected item is used. Its ext is the threshold, and 0 means
                    // the close option, so the alert is sent as off.
                    val sheetBean = bottomSelectedList[0]
                    mHighRemindOpen = sheetBean.ext != 0
                    // 16: high heart rate remind setting
                    sendCmd(16, mHighRemindOpen, sheetBean.ext)
                }

                override fun onClickSheetCancel() {
                }

            })
    }

    private fun showHeartLowRemindDialog() {
        BottomSheetDialog.showDialog(
            this, getString(R.string.str_monitor_heart_low_remind),
            mLowValueList, true, object : BottomSheetDialog.OnBottomSheetClickListener {
                override fun onClickSheetConfirm(bottomSelectedList: MutableList<BottomSheetBean>) {
                    val sheetBean = bottomSelectedList[0]
                    mLowRemindOpen = sheetBean.ext != 0
                    // 17: low heart rate remind setting
                    sendCmd(17, mLowRemindOpen, sheetBean.ext)
                }

                override fun onClickSheetCancel() {
                }

            })
    }

    /**
     * Both alerts share one stored byte: 1 if either alert is on, otherwise 0. For example, high
     * closed and low at 40 gives 1; only both closed gives 0.
     */
    private fun updateConfig() {
        val deviceBean = mDeviceSetting
        if (deviceBean != null) {
            deviceBean.heartRemindMonitor = if (mHighRemindOpen or  mLowRemindOpen) 1.toByte() else 0.toByte()
            saveDeviceSetting(deviceBean)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_health_monitor_heart
    }

    /**
     * The lists must exist before the -82 reply calls initHighRemindData and initLowRemindData,
     * which add to them.
     */
    override fun initData() {
        super.initData()
        mHighValueList = arrayListOf()
        mLowValueList = arrayListOf()
        // -82: query the current heart rate remind settings
        sendWatchCmd((-82).toByte())
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.heart_tv_high_remind).setOnClickListener(this)
        findViewById<TextView>(R.id.heart_tv_low_remind).setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_monitor_heart_remind), true)
    }

    override fun onCharacteristicChanged(
        device: Device,
        service: UUID,
        characteristic: UUID,
        value: ByteArray
    ) {
        // The status byte chooses the branch: -82 is the settings reply, and 16 and 17 acknowledge
        // the setting commands. Any other status is ignored.
        val cmd = ProtocolFields.getStatus(value)
        when (cmd.toInt()) {
            -82 -> {
                val bean = ResponseParser.parseHeartRemind(value)
                // A nonzero threshold shows as on. The same nonzero test also sets the open flags
                // below.
                if (bean.highValue != 0) {
                    findViewById<TextView>(R.id.heart_tv_high_remind).text = getString(R.string.str_function_open)
                } else {
                    findViewById<TextView>(R.id.heart_tv_high_remind).text = getString(R.string.str_function_close)
                }
                if (bean.lowValue != 0) {
                    findViewById<TextView>(R.id.heart_tv_low_remind).text = getString(R.string.str_function_open)
                } else {
                    findViewById<TextView>(R.id.heart_tv_low_remind).text = getString(R.string.str_function_close)
                }
                mHighRemindOpen = bean.highValue != 0
                mLowRemindOpen = bean.lowValue != 0
                initHighRemindData(bean.highValue)
                initLowRemindData(bean.lowValue)
            }
            16 -> {
                // On success the label follows the flag chosen in the dialog. On failure only a
                // toast is shown, and the flag keeps the value set at confirm.
                if (ProtocolFields.isFlagSet(value)) {
                    if (mHighRemindOpen) {
                        findViewById<TextView>(R.id.heart_tv_high_remind).text = getString(R.string.str_function_open)
                    } else {
                        findViewById<TextView>(R.id.heart_tv_high_remind).text = getString(R.string.str_function_close)
                    }
                    // Saves after every successful acknowledgement, so the stored byte reflects
                    // both current flags.
                    updateConfig()
                } else {
                    showToast(getString(R.string.str_common_save_failed))
                }
            }
            17 -> {
                // Mirrors the 16 branch for the low alert label.
                if (ProtocolFields.isFlagSet(value)) {
                    if (mLowRemindOpen) {
                        findViewById<TextView>(R.id.heart_tv_low_remind).text = getString(R.string.str_function_open)
                    } else {
                        findViewById<TextView>(R.id.heart_tv_low_remind).text = getString(R.string.str_function_close)
                    }
                    updateConfig()
                } else {
                    showToast(getString(R.string.str_common_save_failed))
                }
            }
        }
    }

    /**
     * Each label opens its own dialog; clicks from any other view are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.heart_tv_high_remind -> {
                showHeartHighRemindDialog()
            }
            R.id.heart_tv_low_remind -> {
                showHeartLowRemindDialog()
            }
        }
    }
}
