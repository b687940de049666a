/*
 * Runs one blood-oxygen measurement over BLE. Setup registers the activity as an observer, takes
 * the first connection, looks up the device id by address and shows the notice fragment.
 * startMeasure writes the start command. The watch's type-36 replies reach
 * onCharacteristicChanged, which drives changeStatus through the measuring, result and failed
 * fragments, all in one container.
 */
package com.mm.device.product.measure.oxygen

import android.view.WindowManager
import androidx.fragment.app.Fragment
import app.logger.Logger
import app.watch.build.CommandBuilder2
import app.watch.parse.ResponseParser
import ble.protocol.field.ProtocolFields
import cn.wandersnail.ble.Connection
import cn.wandersnail.ble.EventObserver
import cn.wandersnail.ble.Device
import com.didi.drouter.annotation.Router
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.config.AppConstants
import com.mm.device.R
import com.mm.device.product.measure.universal.UniversalMeasureNoticeFragment
import com.mm.device.product.measure.universal.UniversalMeasuringFragment
import java.util.UUID

@Router(path = "/measure/bloodOxygen/once/index")
class BloodOxygenOnceMeasureActivity : BaseActivity(), EventObserver {

    /**
     * Stays null when there is no connection or the address is not in DEVICE_MAP, and is passed on
     * as-is to the result fragment.
     */
    private var mCurDeviceId: Long? = null
    private var mConnection: Connection? = null

    override fun getLayoutId() = R.layout.activity_blood_oxygen_once_measure

    override fun initData() {
        super.initData()

        // Paired with unregisterObserver in onDestroy; without that call, callbacks would keep
        // reaching a destroyed activity.
        BleMaster.getInstance().registerObserver(this)
        // Only the first connection is used; when there is none, startMeasure sends nothing.
        mConnection = BleMaster.getInstance().getFirstConnection()
        mConnection?.let {
            mCurDeviceId = AppConstants.DEVICE_MAP[it.device.address]
        }

        changeStatus(1)
    }

    override fun initView() {
        super.initView()
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        TbarUtils.init(this, getString(R.string.str_oxgen_measure), true)
    }

    override fun onCharacteristicChanged(device: Device, service: UUID, characteristic: UUID, value: ByteArray) {
        // Packet type 36 carries the measurement feedback
        if (ProtocolFields.getStatus(value) == 36.toByte()) {
            // The status byte selects the screen: 4 goes to measuring, 3 goes to the result with
            // the trailing value, and 5 or 6 goes to failed; any other value is only logged.
            val status = ResponseParser.parseSingleByte(value)
            Logger.info("设备测量反馈: ${status.toInt()}")
            when (status) {
                4.toByte() -> {
                    changeStatus(4)
                }
                3.toByte() -> {
                    // The value passes through a string: a trailing value of 98 becomes "98", then
                    // 98 again in changeStatus.
                    changeStatus(3, ResponseParser.parseTrailingValue(value).toString())
                }
                5.toByte(),
                6.toByte() -> {
                    changeStatus(6)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BleMaster.getInstance().unregisterObserver(this)
    }

    /**
     * Public entry for the fragments, such as retry's status 1, with data left empty.
     */
    fun changeStatus(status: Byte) {
        changeStatus(status, "")
    }

    // 1: notice, 4: measuring, 3: result (data holds the value), 5/6: failed
    private fun changeStatus(status: Byte, data: String) {
        when (status) {
            1.toByte() -> {
                TbarUtils.init(this, getString(R.string.str_oxgen_measure), true)
                replaceFragment(UniversalMeasureNoticeFragment.newInstance("TYPE_BLOOD_OXYGEN_ONCE"))
            }
            4.toByte() -> {
                TbarUtils.init(this, getString(R.string.str_oxgen_measure), true)
                replaceFragment(UniversalMeasuringFragment.newInstance())
            }
            3.toByte() -> {
                TbarUtils.init(this, getString(R.string.str_measure_result_title), true)
                // Here data must be an integer string, while mCurDeviceId may be null.
                replaceFragment(BloodOxygenMeasureSuccessFragment.newInstance(data.toInt(), mCurDeviceId))
            }
            5.toByte(),
            6.toByte() -> {
                TbarUtils.init(this, getString(R.string.str_measure_result_title), true)
                replaceFragment(BloodOxygenMeasureFailedFragment.newInstance())
            }
        }
    }

    fun finishActivity() {
        // Closes the screen through the normal back handling.
        onBackPressed()
    }

    fun startMeasure() {
        mConnection?.run {
            // Measurement packet (36) with the start command (1)
            WatchBle.getInstance().write(this, CommandBuilder2.buildOpType(36.toByte(), 1.toByte()))
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        replaceFragment(R.id.measure_ll_content, fragment)
    }
}
