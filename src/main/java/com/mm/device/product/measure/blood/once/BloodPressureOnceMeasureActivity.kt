/*
 * Hosts a single blood pressure measurement and moves it through notice, measuring, result,
 * invalid-result and failed steps by swapping fragments into one container. It registers as a BLE
 * event observer, reads the status and flag bytes of characteristic notifications, and maps each
 * flag to a step, passing parsed readings on as JSON. The device type and ID are looked up from
 * the MAC passed in the intent, and that type picks the command that startMeasure sends. Child
 * fragments call changeStatus and finishActivity back on this activity.
 */
package com.mm.device.product.measure.blood.once

import android.view.WindowManager
import androidx.fragment.app.Fragment
import cn.wandersnail.ble.Connection
import cn.wandersnail.ble.Device
import com.didi.drouter.annotation.Router
import app.logger.Logger
import app.watch.build.CommandBuilder2
import ble.protocol.bloodpressure.BloodPressureParser
import ble.protocol.field.ProtocolFields
import cn.wandersnail.ble.EventObserver
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.plus.PlusBle
import com.mm.ble.hengmic.plus.packet.PlusPacket
import com.mm.ble.hengmic.watch.WatchBle
import com.blankj.utilcode.util.GsonUtils
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.config.AppConstants
import com.mm.device.R
import com.mm.device.product.measure.universal.BloodPressureMeasuringFragment
import com.mm.device.product.measure.universal.UniversalMeasureNoticeFragment
import java.util.UUID

@Router(path = "/measure/bloodPressuce/once/index")
class BloodPressureOnceMeasureActivity :
    BaseActivity(),
    EventObserver {

    /**
     * Set from the MAC lookup in initData. When it is null or an unlisted type, startMeasure sends
     * nothing and flag 3 produces no reading.
     */
    private var mDeviceType: String? = null
    private var mConnection: Connection? = null
    private var mCurDeviceId: Long? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_blood_pressure_once_measure
    }

    override fun initData() {
        super.initData()
        // Registered before the first step is shown, and removed again in onDestroy.
        BleMaster.getInstance().registerObserver(this)
        val deviceMac = intent.getStringExtra("KEY_DEVICE_MAC")
        mCurDeviceId = AppConstants.DEVICE_MAP[deviceMac]
        mDeviceType = AppConstants.DEVICE_MAC_TYPE[deviceMac]
        mConnection = deviceMac?.let { BleMaster.getInstance().getConnection(it) }
        // Only the notice step is shown here. Nothing in initData writes to the device;
        // startMeasure is the method that sends the start command.
        changeStatus(1)
    }

    override fun initView() {
        super.initView()
        // Keeps the screen on while this window is shown, for the whole measurement flow.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        TbarUtils.init(
            this,
            getString(R.string.str_blood_pressure_measure_once),
            true,
        )
    }

    override fun onCharacteristicChanged(
        device: Device,
        service: UUID,
        characteristic: UUID,
        value: ByteArray,
    ) {
        val type = ProtocolFields.getStatus(value)
        // 35 marks a measurement notification
        if (type.toInt() == 35) {
            // Flags other than 3, 4, 5 and 6 are only logged.
            val actionType = ProtocolFields.getFlags(value)
            Logger.debug(
                "设备测量反馈: ${actionType.toInt()}",
            )
            when (actionType) {
                4.toByte() -> {
                    changeStatus(4)
                }

                3.toByte() -> {
                    // Every listed type uses the same parser. An unlisted or null type yields
                    // null, which Gson serializes as the text null, so the result fragment parses
                    // no reading.
                    val result = when (mDeviceType) {
                        "F1", "Q-SMART" -> BloodPressureParser.parseBloodPressure(value)
                        "Q-PLUS" -> BloodPressureParser.parseBloodPressure(value)
                        else -> null
                    }
                    changeStatus(
                        3,
                        GsonUtils.toJson(result),
                    )
                }

                5.toByte() -> {
                    // Invalid results are parsed without checking the device type.
                    val result = BloodPressureParser.parseBloodPressure(value)
                    changeStatus(
                        5,
                        GsonUtils.toJson(result),
                    )
                }

                6.toByte() -> {
                    changeStatus(6)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration in initData so the destroyed activity no longer receives
        // notifications.
        BleMaster.getInstance().unregisterObserver(this)
    }

    /**
     * Public overload used by child fragments. It passes an empty data string, which only steps 3
     * and 5 read.
     */
    fun changeStatus(status: Byte) {
        changeStatus(status, "")
    }

    // 1: notice, 4: measuring, 3: result, 5: invalid result, 6: failed
    private fun changeStatus(status: Byte, data: String) {
        // Each step first resets the toolbar. Steps 1 and 4 use the measure title, and steps 3, 5
        // and 6 use the result title.
        if (status == 1.toByte()) {
            TbarUtils.init(
                this,
                getString(R.string.str_blood_pressure_measure_once),
                true,
            )
            replaceFragment(UniversalMeasureNoticeFragment.newInstance("TYPE_BLOOD_PRESSURE_ONCE"))
        } else if (status == 4.toByte()) {
            TbarUtils.init(
                this,
                getString(R.string.str_blood_pressure_measure_once),
                true,
            )
            replaceFragment(BloodPressureMeasuringFragment.newInstance())
        } else if (status == 3.toByte()) {
            TbarUtils.init(
                this,
                getString(R.string.str_measure_result_title),
                true,
            )
            // Steps 3 and 5 build the same fragment and differ only in the invalid flag passed
            // last. The device name falls back to empty when there is no connection.
            replaceFragment(
                BloodPressureMeasureSuccessFragment.newInstance(
                    data,
                    mCurDeviceId,
                    mConnection?.device?.name ?: "",
                    false,
                ),
            )
        } else if (status == 5.toByte()) {
            TbarUtils.init(
                this,
                getString(R.string.str_measure_result_title),
                true,
            )
            replaceFragment(
                BloodPressureMeasureSuccessFragment.newInstance(
                    data,
                    mCurDeviceId,
                    mConnection?.device?.name ?: "",
                    true,
                ),
            )
        } else if (status == 6.toByte()) {
            TbarUtils.init(
                this,
                getString(R.string.str_measure_result_title),
                true,
            )
            replaceFragment(BloodPressureMeasureFailedFragment.newInstance())
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        // Every step goes into measure_ll_content, so each new fragment replaces the previous
        // step's fragment.
        replaceFragment(R.id.measure_ll_content, fragment)
    }

    fun startMeasure() {
        // Nothing is written when there is no connection or the device type is none of the listed
        // ones. The watch command uses op type 35, the same status value that
        // onCharacteristicChanged checks for in replies.
        mConnection?.let { connection ->
            when (mDeviceType) {
                "F1", "Q-SMART" -> WatchBle.getInstance().write(
                    connection,
                    CommandBuilder2.buildOpType(
                        35,
                        1,
                    ),
                )

                "Q-PLUS" -> PlusBle.getInstance().write(
                    connection,
                    PlusPacket.startMeasure(
                        1,
                        16,
                    ),
                )
            }
        }
    }

    fun finishActivity() {
        // Closes through the normal back handling, so any back behaviour of the base activity
        // still applies.
        onBackPressed()
    }
}
