/*
 * Runs a single blood pressure measurement by swapping fragments in one container as the device
 * reports progress. The screen opens on the notice fragment. startMeasure then writes an opcode 35
 * command carrying MEASURE_START. Each opcode 35 reply from an F1 device has its status byte
 * mapped through changeStatus to the in-progress, result or failure fragment. A disconnect
 * replaces whatever is shown with the disconnect fragment, and the activity unregisters from
 * BleMaster when destroyed.
 */
package com.mm.device.product.measure.blood

import androidx.fragment.app.Fragment
import com.didi.drouter.annotation.Router
import com.mm.ble.hengmic.BleMaster
import com.mm.components.toobar.TbarUtils
import com.mm.device.R
import com.mm.device.base.BaseBleActivity
import com.mm.device.product.measure.MeasureConstants
import com.mm.device.product.measure.universal.UniversalMeasureDisconnectFragment
import com.mm.device.product.measure.universal.UniversalMeasureNoticeFragment
import app.logger.Logger
import app.watch.build.CommandBuilder2
import app.watch.parse.ResponseParser
import ble.protocol.field.ProtocolFields
import cn.wandersnail.ble.EventObserver
import com.mm.common.util.JsonUtils
import java.util.UUID

@Router(path = "/measure/bp/index")
class BpMeasureActivity : BaseBleActivity(), EventObserver {

    override fun getLayoutId(): Int = R.layout.activity_blood_pressure_once_measure

    override fun initData() {
        super.initData()
        // Only the notice is shown here; no command is sent until startMeasure is called.
        changeStatus(MeasureConstants.MEASURE_START)
    }

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_blood_pressure_measure_once), true)
    }

    override fun onDestroy() {
        super.onDestroy()
        BleMaster.getInstance().unregisterObserver(this)
    }

    override fun onDeviceDisconnect() {
        super.onDeviceDisconnect()
        replaceFragment(UniversalMeasureDisconnectFragment.newInstance())
    }

    override fun onReceiveDeviceData(
        deviceType: String,
        dataType: Byte,
        dataString: String?,
        byteArray: ByteArray?,
        service: UUID?
    ) {
        // Data from any other device type is dropped before the opcode is checked.
        if (deviceType != "F1") {
            // 不属于 F1 设备
            return
        }
        when (dataType) {
            // 35 is the opcode startMeasure sends, so only replies to the measurement command are
            // handled and other opcodes fall through.
            35.toByte() -> {
                // 测量血压: the measurement status is the frame's first body byte (byte 8)
                val status = ProtocolFields.getFlags(byteArray)
                Logger.info("设备测量反馈: $status")
                // MEASURE_START and any unlisted status byte match no branch and leave the screen
                // unchanged.
                when (status) {
                    MeasureConstants.MEASURE_IN_PROGRESS -> {
                        changeStatus(MeasureConstants.MEASURE_IN_PROGRESS)
                    }
                    MeasureConstants.MEASURE_SUCCESS -> {
                        // 仅 F1 型号解析测量结果
                        val examination = if (mUserDeviceRsp?.model == "F1") {
                            ResponseParser.parseBloodPressureMeasure(byteArray)
                        } else null
                        changeStatus(MeasureConstants.MEASURE_SUCCESS, JsonUtils.toJson(examination))
                    }
                    MeasureConstants.MEASURE_FAILED_VALUE -> {
                        // 数值异常
                        val examination = ResponseParser.parseBloodPressureMeasure(byteArray)
                        changeStatus(MeasureConstants.MEASURE_FAILED_VALUE, JsonUtils.toJson(examination))
                    }
                    MeasureConstants.MEASURE_FAILED_EXCEPTION -> {
                        changeStatus(MeasureConstants.MEASURE_FAILED_EXCEPTION)
                    }
                }
            }
        }
    }

    /**
     * Used by fragments and initData; statuses without a result payload pass an empty data string.
     */
    fun changeStatus(status: Byte) {
        changeStatus(status, "")
    }

    /**
     * Each branch resets the toolbar title before swapping fragments: the notice and in-progress
     * screens use the measurement title, and the three outcome screens use the result title.
     * Success and value-anomaly both open BpMeasureSuccessFragment with the same arguments except
     * the last flag, which is false for success and true for the anomaly. A status outside these
     * five constants changes nothing.
     */
    private fun changeStatus(status: Byte, data: String) {
        if (status == MeasureConstants.MEASURE_START) {
            TbarUtils.init(this, getString(R.string.str_blood_pressure_measure_once), true)
            replaceFragment(UniversalMeasureNoticeFragment.newInstance("TYPE_BP_MEASURE"))
        } else if (status == MeasureConstants.MEASURE_IN_PROGRESS) {
            TbarUtils.init(this, getString(R.string.str_blood_pressure_measure_once), true)
            replaceFragment(BpMeasuringFragment.newInstance())
        } else if (status == MeasureConstants.MEASURE_SUCCESS) {
            TbarUtils.init(this, getString(R.string.str_measure_result_title), true)
            replaceFragment(
                BpMeasureSuccessFragment.newInstance(
                    data,
                    mUserDeviceRsp?.deviceId,
                    mUserDeviceRsp?.name ?: "",
                    false
                )
            )
        } else if (status == MeasureConstants.MEASURE_FAILED_VALUE) {
            TbarUtils.init(this, getString(R.string.str_measure_result_title), true)
            replaceFragment(
                BpMeasureSuccessFragment.newInstance(
                    data,
                    mUserDeviceRsp?.deviceId,
                    mUserDeviceRsp?.name ?: "",
                    true
                )
            )
        } else if (status == MeasureConstants.MEASURE_FAILED_EXCEPTION) {
            TbarUtils.init(this, getString(R.string.str_measure_result_title), true)
            replaceFragment(BpMeasureFailedFragment.newInstance())
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        // Every measurement step shares the measure_ll_content container, so each call replaces
        // the previous step's fragment.
        replaceFragment(R.id.measure_ll_content, fragment)
    }

    fun startMeasure() {
        // F1 单次测量直接发送测量指令
        if (mUserDeviceRsp?.model == "F1") {
            writeBle(
                CommandBuilder2.buildOpType(
                    35.toByte(),
                    MeasureConstants.MEASURE_START
                )
            )
        }
    }

    fun finishActivity() {
        // Goes through back-press handling rather than finish(), so the usual back handling runs.
        onBackPressed()
    }
}
