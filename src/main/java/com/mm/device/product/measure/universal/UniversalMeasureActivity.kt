/*
 * Hosts a BLE-driven measurement for blood pressure (type 1) or blood oxygen (type 2), chosen from
 * an intent extra in initData. initData registers this activity as a BLE observer, takes the first
 * connection and enters the idle status, which shows the notice screen and writes the command for
 * the type. Device notifications with status 0x23 or 0x24 go to handleResult, which reads the flag
 * byte and calls changeStatus. changeStatus swaps the content container to the notice, measuring,
 * success or failure screen. finishActivity posts an event for the type and goes back, and
 * onDestroy unregisters the observer.
 */
package com.mm.device.product.measure.universal

import android.view.WindowManager
import androidx.fragment.app.Fragment
import app.logger.Logger
import app.watch.build.CommandBuilder2
import app.watch.parse.ResponseParser
import ble.protocol.field.ProtocolFields
import cn.wandersnail.ble.Connection as BleConnection
import cn.wandersnail.ble.EventObserver
import com.mm.common.util.JsonUtils
import cn.wandersnail.ble.Device
import com.didi.drouter.annotation.Router
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.components.base.BaseActivity
import com.mm.components.toobar.TbarUtils
import com.mm.device.R
import com.mm.device.product.measure.blood.BloodMeasureFailedFragment
import com.mm.device.product.measure.blood.BloodMeasureSuccessFragment
import com.mm.device.product.measure.oxygen.OxgenMeasureFailedFragment
import com.mm.device.product.measure.oxygen.OxgenMeasureSuccessFragment
import java.util.UUID

/**
 * Description: 血压、血氧血压
 *
 */
@Router(path = "/universal/measure/index")
class UniversalMeasureActivity : BaseActivity(), EventObserver {
    /**
     * Taken once in initData and never refreshed. While it is null, the idle status shows the
     * notice screen but writes nothing.
     */
    private var mConnection: BleConnection? = null
    /**
     * Any value other than 1 or 2 leaves the title unset, uses the blood-pressure notice and
     * command, and shows no screen on success or failure.
     */
    private var mMeasureType = 1

    /**
     * These are compared with the flag byte of device notifications and double as the screen state
     * in changeStatus.
     */
    companion object {
        ///测量状态
        const val MEASURE_IDLE: Byte = 0x01.toByte()         ///闲置
        const val MEASURING_BEGIN: Byte = 0x02.toByte()        ///开始测量
        const val MEASURE_SUCCESS: Byte = 0x03.toByte()        ///测量成功
        const val MEASURE_IN_PROGRESS: Byte = 0x04.toByte()        ///正在测量
        const val MEASURE_FAILED_VALUE: Byte = 0x05.toByte()        ///测量失败--测量结果异常
        const val MEASURE_FAILED_EXCEPTION: Byte = 0x06.toByte()        ///测量失败--穿戴异常
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_blood_measure
    }

    override fun initData() {
        super.initData()
        // 决定 标题
        mMeasureType = intent.getIntExtra("KEY_DEVICE_MEASURE_TYPE", 1)
        when (mMeasureType) {
            1 -> {
                TbarUtils.init(this, getString(R.string.str_blood_pressure_measure), true)
            }
            2 -> {
                TbarUtils.init(this, getString(R.string.str_oxgen_measure), true)
            }
        }

        // This runs before changeStatus(MEASURE_IDLE) writes the command, so replies to that
        // command reach onCharacteristicChanged.
        BleMaster.getInstance().registerObserver(this)
        mConnection = BleMaster.getInstance().getFirstConnection()

        changeStatus(MEASURE_IDLE)
    }


    override fun initView() {
        super.initView()
        // The screen stays on for the whole time this activity is shown, including the wait for
        // the device.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }


    private fun replaceFragment(fragment: Fragment) {
        replaceFragment(R.id.measure_ll_content, fragment)
    }


    override fun onCharacteristicChanged(
        device: Device,
        service: UUID,
        characteristic: UUID,
        value: ByteArray
    ) {
        // Both accepted status bytes are handled alike, since handleResult parses by mMeasureType
        // and not by this byte. Every other status byte is ignored.
        val command = ProtocolFields.getStatus(value)
        when (command) {
            0x23.toByte() -> {
                handleResult(value)
            }
            0x24.toByte() -> {
                handleResult(value)
            }
            else -> {
            }
        }
    }

    private fun handleResult(value: ByteArray) {
        // Only flags 0x03 to 0x06 change the screen, and any other flag is logged and dropped.
        val status = ProtocolFields.getFlags(value)
        Logger.info("设备测量反馈: $status")
        // 正在测量
        if (status == MEASURE_IN_PROGRESS) {
            changeStatus(MEASURE_IN_PROGRESS)
        } else if (status == MEASURE_SUCCESS) {// 测量成功

            // 根据测量类型 返回 对应类型的结果
            when (mMeasureType) {
                1 -> {
                    // The blood-pressure result is turned into a JSON string because changeStatus
                    // carries the payload as a String.
                    val result = ResponseParser.parseBloodPressureMeasure(value)
                    changeStatus(MEASURE_SUCCESS, JsonUtils.toJson(result))
                }
                2 -> {
                    // The oxygen value goes through a decimal string and is parsed back in
                    // changeStatus. For example, 97 becomes "97" and then 97 again.
                    val result = ResponseParser.parseTrailingValue(value)
                    changeStatus(MEASURE_SUCCESS, result.toString())
                }

                else -> {
                }
            }

        } else if (status == MEASURE_FAILED_VALUE) {
            changeStatus(MEASURE_FAILED_VALUE)
        } else if (status == MEASURE_FAILED_EXCEPTION) {
            changeStatus(MEASURE_FAILED_EXCEPTION)
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        BleMaster.getInstance().unregisterObserver(this)
    }

    /**
     * Public entry used by the result fragments. It passes an empty value, which only the success
     * branch reads.
     */
    fun changeStatus(status: Byte) {
        changeStatus(status, "")
    }

    private fun changeStatus(status: Byte, value: String) {

        if (status == MEASURE_IDLE) {
            // Any type other than 2 gets the blood-pressure notice.
            replaceFragment(UniversalMeasureNoticeFragment.newInstance(if (mMeasureType == 2) UniversalMeasureNoticeFragment.TYPE_SPO2_MEASURE else UniversalMeasureNoticeFragment.TYPE_BP_MEASURE))

            // 0x23 is the default, so any unknown type sends the blood-pressure command, matching
            // the notice chosen above.
            var command = 0x23
            when (mMeasureType) {
                1 -> command = 0x23
                2 -> command = 0x24
            }
            mConnection?.let {
                WatchBle.getInstance()
                    .write(
                        it,
                        CommandBuilder2.buildOpType(command.toByte(), 0x01.toByte())
                    )
            }
        } else if (status == MEASURE_IN_PROGRESS) {
            replaceFragment(UniversalMeasuringFragment.newInstance())
        } else if (status == MEASURE_SUCCESS) {
            when (mMeasureType) {
                1 -> {
                    replaceFragment(BloodMeasureSuccessFragment.newInstance(value))
                }
                2 -> {
                    replaceFragment(OxgenMeasureSuccessFragment.newInstance(Integer.parseInt(value)))
                }
                else -> {
                }
            }
        } else if (status == MEASURE_FAILED_VALUE || status == MEASURE_FAILED_EXCEPTION) {
            // Both failure kinds, a bad result and a wearing problem, show the same failure
            // screen.
            when (mMeasureType) {
                1 -> {
                    replaceFragment(BloodMeasureFailedFragment.newInstance())
                }
                2 -> {
                    replaceFragment(OxgenMeasureFailedFragment.newInstance())
                }
                else -> {
                }
            }
        }
    }

    /**
     * Called by the oxygen success screen's confirm button. It posts 2005 for type 1 and 2006 for
     * any other type, then goes back.
     */
    fun finishActivity() {
        val event = if (mMeasureType == 1) {
            2005
        } else {
            2006
        }

        EventBusUtils.post(EventMessage(event))

        onBackPressed()
    }
}
