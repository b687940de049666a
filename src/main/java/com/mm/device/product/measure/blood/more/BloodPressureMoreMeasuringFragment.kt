/*
 * Runs three blood pressure measurements in a row on a BLE device, shows each round as one of
 * three list rows, and uploads the collected results after the third round succeeds. initData
 * resolves the connection and device id from the MAC argument, registers this fragment as a BLE
 * observer and sends the first start command with mode 33. onCharacteristicChanged drives the rest
 * from notifications: the operator at byte 8 and the mode at byte 9 choose the row and its new
 * state. A success in mode 33 starts mode 34, a success in 34 starts 35, and a success in 35
 * starts the upload, whose result fills the summary views.
 */
package com.mm.device.product.measure.blood.more

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.ble.Connection as BleConnection
import cn.wandersnail.ble.Device
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.plus.PlusBle
import com.mm.ble.hengmic.plus.packet.PlusPacket
import com.mm.ble.hengmic.watch.bean.BloodPressureMeasureBean
import com.mm.components.base.BaseFragment
import com.mm.config.AppConstants
import com.mm.data.bean.app.GroupBloodPressureUploadRsp
import com.mm.data.bean.app.MeasureResult
import com.mm.data.bean.app.UploadGroupBloodPressureReq
import com.mm.device.R
import com.mm.device.adapter.BloodPressureMeasuringMoreAdapter
import com.mm.device.product.measure.blood.bean.BloodPressureMeasureMoreBean
import com.mm.device.vm.BloodMeasureViewModel
import app.logger.Logger
import cn.wandersnail.ble.EventObserver
import ble.protocol.field.ProtocolFields
import ble.protocol.bloodpressure.BloodPressureParser
import com.mm.core.mvvm.Inject
import java.util.UUID

class BloodPressureMoreMeasuringFragment : BaseFragment(), EventObserver {
    companion object {
        /**
         * The MAC is stored under the same key that initData reads back. A null MAC leaves the
         * fragment with no connection, so no start command is ever written.
         */
        fun newInstance(mac: String?): BloodPressureMoreMeasuringFragment {
            val args = Bundle()
            args.putString("KEY_DEVICE_MAC", mac)
            val fragment = BloodPressureMoreMeasuringFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Holds exactly three rows, and a row's index is the value that mCurMeasurePos takes for that
     * round.
     */
    private lateinit var mBloodPressureMeasuringMoreAdapter: BloodPressureMeasuringMoreAdapter

    @Inject
    lateinit var mBloodMeasureViewModel: BloodMeasureViewModel

    /**
     * Successful results are appended in arrival order and never cleared, so a round that succeeds
     * twice contributes two entries to the upload.
     */
    private val mMeasureResultList = mutableListOf<MeasureResult>()
    private var mConnection: BleConnection? = null
    /**
     * Ranges 0 to 2 and is set only by a "measuring" notification for mode 33, 34 or 35. Failure,
     * success and retry all act on this row.
     */
    private var mCurMeasurePos: Int = 0
    /**
     * Null when the MAC is not in DEVICE_MAP, and results then carry device id 0.
     */
    private var mCurDeviceId: Long? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_blood_pressure_more_measuring
    }

    /**
     * The adapter created here is used by initMeasuringPage and initListener, so this method must
     * run before either of them touches the lateinit field.
     */
    override fun initView() {
        super.initView()
        mBloodPressureMeasuringMoreAdapter = BloodPressureMeasuringMoreAdapter()
        requireView().findViewById<RecyclerView>(R.id.measure_rv_count).adapter = mBloodPressureMeasuringMoreAdapter
        requireView().findViewById<RecyclerView>(R.id.measure_rv_count).layoutManager =
            LinearLayoutManager(requireContext())
    }

    override fun initData() {
        super.initData()
        val mac = arguments?.getString("KEY_DEVICE_MAC")
        mCurDeviceId = AppConstants.DEVICE_MAP[mac]
        mConnection = mac?.let { BleMaster.getInstance().getConnection(it) }
        // The observer stays registered until onDestroy removes it.
        BleMaster.getInstance().registerObserver(this)
        initMeasuringPage()

        // 默认进到此页面开始测量血压
        startMeasure(33)
    }

    override fun initListener() {
        super.initListener()
        // A child click on any row retries the round at mCurMeasurePos, and the clicked position
        // is not used.
        mBloodPressureMeasuringMoreAdapter.setOnItemChildClickListener { _, _, _ ->
            // 点击重试
            changeMeasureRetry()
        }

        requireView().findViewById<TextView>(R.id.measure_tv_complete).setOnClickListener {
            (requireActivity() as BloodPressureMoreMeasureActivity).finishActivity()
        }
    }

    override fun dataObserver() {
        super.dataObserver()
        // A null upload result is ignored, so the summary panel stays hidden.
        mBloodMeasureViewModel.mUploadBloodPressureGroupResult.quickObserveSuccess {
            it?.let { changeMeasureComplete(it) }
        }
    }

    override fun onCharacteristicChanged(device: Device, service: UUID, characteristic: UUID, value: ByteArray) {
        super.onCharacteristicChanged(device, service, characteristic, value)
        // Only notifications whose status field is 35 belong to this flow, and all others return
        // here.
        if (ProtocolFields.getStatus(value).toInt() != 35) {
            return
        }
        val measureMode = value[9]
        val measureOperator = value[8]
        Logger.info("多次测量-> 操作代码: $measureOperator | 测量模式: $measureMode")
        // Modes 33, 34 and 35 map to rows 0, 1 and 2. Any other mode leaves mCurMeasurePos
        // unchanged and still refreshes the label from that row.
        if (measureOperator == 4.toByte()) {
            // 测试中
            when (measureMode) {
                33.toByte() -> {
                    mCurMeasurePos = 0
                    changeMeasuring()
                }
                34.toByte() -> {
                    mCurMeasurePos = 1
                    changeMeasuring()
                }
                35.toByte() -> {
                    mCurMeasurePos = 2
                    changeMeasuring()
                }
            }

            // The label shows the row's count, so mode 34 selects row 1 and displays count 2.
            requireView().findViewById<TextView>(R.id.measure_tv_count).text = String.format(
                getString(R.string.str_blood_pressure_measure_more_current_count),
                mBloodPressureMeasuringMoreAdapter.getItem(mCurMeasurePos).count
            )
        }

        // 测试失败
        if (measureOperator == 6.toByte()) {
            // The failed row is marked and no further round is sent until the user triggers a
            // retry.
            changeMeasureFailed()
        }

        // 测试成功
        if (measureOperator == 3.toByte()) {
            // The result is recorded against the current row before the next round is started.
            val resultBean = BloodPressureParser.parseBloodPressure(value)
            changeMeasureSuccess(resultBean)
            // 发起下次测量
            if (measureMode == 33.toByte()) {
                Logger.info("第一次测量结果: $resultBean")
                startMeasure(34)
            } else if (measureMode == 34.toByte()) {
                Logger.info("第二次测量结果: $resultBean")
                startMeasure(35)
            } else if (measureMode == 35.toByte()) {
                Logger.info("第三次测量结果: $resultBean")
                // Uploads whatever mMeasureResultList holds at this point, which is normally three
                // entries.
                analyzeData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BleMaster.getInstance().unregisterObserver(this)
    }

    /**
     * Resets the label to round "1" and creates rows numbered 1 to 3 with zero readings and status
     * 0.
     */
    private fun initMeasuringPage() {
        requireView().findViewById<TextView>(R.id.measure_tv_count).text = String.format(
            getString(R.string.str_blood_pressure_measure_more_current_count), "1"
        )
        mBloodPressureMeasuringMoreAdapter.setNewInstance(
            mutableListOf(
                BloodPressureMeasureMoreBean(1, 0, 0, 0, 0),
                BloodPressureMeasureMoreBean(2, 0, 0, 0, 0),
                BloodPressureMeasureMoreBean(3, 0, 0, 0, 0),
            )
        )
    }

    /**
     * Writes a start packet with the given mode. Nothing is sent when there is no connection.
     */
    private fun startMeasure(mode: Byte) {
        mConnection?.let {
            PlusBle.getInstance().write(
                it,
                PlusPacket.startMeasure(1, mode)
            )
        }
    }

    private fun changeMeasuring() {
        // Row status values mirror the operator codes: 4 means measuring, 3 success and 6 failure,
        // while 1 is set locally on retry.
        mBloodPressureMeasuringMoreAdapter.getItem(mCurMeasurePos).status = 4
        mBloodPressureMeasuringMoreAdapter.notifyItemChanged(mCurMeasurePos)
    }

    private fun changeMeasureSuccess(result: BloodPressureMeasureBean) {
        val item = mBloodPressureMeasuringMoreAdapter.getItem(mCurMeasurePos)
        item.status = 3
        item.max = result.max
        item.min = result.min
        item.pulse = result.pulse
        mBloodPressureMeasuringMoreAdapter.notifyItemChanged(mCurMeasurePos)
        // Each result is stamped with the phone's current time, and the device id falls back to 0.
        val data = MeasureResult(
            mCurDeviceId ?: 0,
            result.max,
            result.min,
            result.pulse,
            System.currentTimeMillis()
        )
        mMeasureResultList.add(data)
    }

    private fun changeMeasureFailed() {
        mBloodPressureMeasuringMoreAdapter.getItem(mCurMeasurePos).status = 6
        mBloodPressureMeasuringMoreAdapter.notifyItemChanged(mCurMeasurePos)
    }

    private fun changeMeasureRetry() {
        mBloodPressureMeasuringMoreAdapter.getItem(mCurMeasurePos).status = 1
        mBloodPressureMeasuringMoreAdapter.notifyItemChanged(mCurMeasurePos)
        // This is the inverse of the mode-to-row mapping, for example row 2 restarts mode 35.
        val measureMode: Byte? = when (mCurMeasurePos) {
            0 -> 33.toByte()
            1 -> 34.toByte()
            2 -> 35.toByte()
            else -> null
        }
        measureMode?.let {
            startMeasure(it)
        }
    }

    private fun analyzeData() {
        val req = UploadGroupBloodPressureReq(mMeasureResultList)
        mBloodMeasureViewModel.uploadGroupBloodPressure(req)
    }

    /**
     * The upload response supplies the averages shown here, so max 120 and min 80 display as
     * "120/80". The record list is hidden and the complete button is shown.
     */
    private fun changeMeasureComplete(bean: GroupBloodPressureUploadRsp) {
        requireView().findViewById<TextView>(R.id.measure_tv_tip).text =
            getString(R.string.str_blood_pressure_measure_more_result)
        requireView().findViewById<ConstraintLayout>(R.id.measure_cl_result).isVisible = true
        requireView().findViewById<LinearLayout>(R.id.measure_ll_record).isGone = true
        requireView().findViewById<TextView>(R.id.measure_tv_complete).isVisible = true
        requireView().findViewById<TextView>(R.id.measure_tv_blood_pressure).text = "${bean.max}/${bean.min}"
        requireView().findViewById<TextView>(R.id.measure_tv_pulse).text = "${bean.rate}"
        requireView().findViewById<TextView>(R.id.measure_tv_blood_pressure_tip).text =
            String.format(
                getString(R.string.str_blood_pressure_measure_avg_result),
                bean.levelName
            )
    }
}
