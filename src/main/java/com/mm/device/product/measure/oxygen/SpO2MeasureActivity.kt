/*
 * Runs a single SpO2 measurement on a BLE device by swapping fragments in measure_ll_content as
 * the device reports progress. It opens on the notice screen, and startMeasure sends opcode 36
 * with argument 1, but only to model F1. Replies from an F1 device with data type 36 carry a
 * status byte. A 4 shows the measuring screen, a 3 shows success with the trailing value, and a 5
 * or 6 shows failure. A disconnect swaps in the disconnect screen. Child fragments drive the flow
 * back through changeStatus and finishActivity.
 */
package com.mm.device.product.measure.oxygen

import androidx.fragment.app.Fragment
import cn.wandersnail.ble.ConnectionState
import cn.wandersnail.ble.Device
import com.didi.drouter.annotation.Router
import com.mm.ble.hengmic.BleMaster
import com.mm.components.toobar.TbarUtils
import com.mm.device.R
import com.mm.device.base.BaseBleActivity
import com.mm.device.product.measure.universal.UniversalMeasureDisconnectFragment
import com.mm.device.product.measure.universal.UniversalMeasureNoticeFragment
import app.logger.Logger
import cn.wandersnail.ble.EventObserver
import app.watch.build.CommandBuilder2
import app.watch.parse.ResponseParser
import java.util.UUID

@Router(path = "/measure/spo2/index")
class SpO2MeasureActivity : BaseBleActivity(),EventObserver {

    /**
     * For any other model nothing is written, so no reply arrives and the screen does not change.
     */
    fun startMeasure(){
        if (mUserDeviceRsp?.model == "F1") {
            // 36: SpO2 measurement command, 1: start
            writeBle(CommandBuilder2.buildOpType(36, 1))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_blood_oxygen_once_measure
    }

    override fun initData() {
        super.initData()

        changeStatus(1)
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_oxgen_measure), true)
    }

    private fun replaceFragment(fragment: Fragment) {
        replaceFragment(R.id.measure_ll_content, fragment)
    }

    /**
     * Public entry for fragments, such as the retry button passing 1; it sends an empty data
     * string.
     */
    fun changeStatus(status: Byte) {
        changeStatus(status, "")
    }

    /**
     * Status codes other than 1, 3, 4, 5 and 6 leave the current fragment in place.
     */
    private fun changeStatus(status: Byte, data: String) {
        when (status) {
            // notice
            1.toByte() -> {
                TbarUtils.init(this, getString(R.string.str_oxgen_measure), true)
                replaceFragment(UniversalMeasureNoticeFragment.newInstance("TYPE_SPO2_MEASURE"))
            }
            // measuring
            4.toByte() -> {
                TbarUtils.init(this, getString(R.string.str_oxgen_measure), true)
                replaceFragment(SpO2MeasuringFragment.newInstance())
            }
            // success, data holds the measured value
            3.toByte() -> {
                TbarUtils.init(this, getString(R.string.str_measure_result_title), true)
                // data.toInt() throws on the empty string, so status 3 must come through this
                // two-argument form with a numeric value.
                replaceFragment(SpO2MeasureSuccessFragment.newInstance(data.toInt(),mUserDeviceRsp?.deviceId))
            }
            // failed
            5.toByte(), 6.toByte() -> {
                TbarUtils.init(this, getString(R.string.str_measure_result_title), true)
                replaceFragment(SpO2MeasureFailedFragment.newInstance())
            }
        }
    }

    fun finishActivity() {
        onBackPressed()
    }

    override fun onConnectionStateChanged(device: Device) {
        super.onConnectionStateChanged(device)
        if (device.connectionState === ConnectionState.DISCONNECTED) {
            // This replaces whichever screen is showing, including a finished result.
            replaceFragment(UniversalMeasureDisconnectFragment.newInstance())
        }
    }

    override fun onReceiveDeviceData(
        deviceType: String,
        dataType: Byte,
        dataString: String?,
        byteArray: ByteArray?,
        service: UUID?
    ) {
        // Replies from any other device type are ignored.
        if(deviceType=="F1"){
            if (dataType == 36.toByte()) {
                val type = ResponseParser.parseSingleByte(byteArray).toInt()
                Logger.info("设备测量反馈: $type")
                if (type == 4) {
                    changeStatus(4)
                } else if (type == 3) {
                    // The parsed value goes through a string and back, for example 98 becomes "98"
                    // and then 98 again in changeStatus.
                    val result = ResponseParser.parseTrailingValue(byteArray)
                    changeStatus(3,result.toString())
                } else if (type == 5 || type == 6) {
                    // Device codes 5 and 6 both map to status 6, and either one shows the failed
                    // screen.
                    changeStatus(6)
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops BleMaster from delivering events to this activity once it is destroyed.
        BleMaster.getInstance().unregisterObserver(this)
    }
}
