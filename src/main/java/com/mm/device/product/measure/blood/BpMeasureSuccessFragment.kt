/*
 * Shows the outcome of one blood pressure measurement and runs the steps that follow it. initData
 * parses the JSON reading from the arguments, reveals the buttons for a valid or invalid result,
 * and asks BloodMeasureViewModel to analyze the reading. The analysis observer then places a
 * BpSummaryFragment, uploads valid readings and schedules the feedback dialog. Dialog callbacks
 * either send the user's verdict through the view model or open the measuring guide.
 */
package com.mm.device.product.measure.blood

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.mm.core.mvvm.Inject
import com.mm.common.util.JsonUtils
import com.didi.drouter.api.DRouter
import com.blankj.utilcode.util.ThreadUtils
import com.mm.ble.hengmic.watch.bean.BloodPressureMeasureBean
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.components.base.BaseFragment
import com.mm.config.WebUrlConstants
import com.mm.device.R
import com.mm.device.dialog.BpMeasureFeedbackDialog
import com.mm.device.product.measure.blood.bean.BloodPressureSummaryBean
import com.mm.device.vm.BloodMeasureViewModel

class BpMeasureSuccessFragment : BaseFragment(), BpMeasureFeedbackDialog.OnDialogListener {

    @Inject
    lateinit var mBloodMeasureViewModel: BloodMeasureViewModel

    private var mInvalid: Boolean? = null
    /**
     * Bundle.getLong falls back to 0 when newInstance got a null id and never wrote the key.
     */
    private var mDeviceId: Long? = null
    private var mDeviceName: String? = null

    /**
     * The analysis observer and uploadFeedback both read this parsed reading, and both do nothing
     * while it is null.
     */
    private var mBloodPressureResult: BloodPressureMeasureBean? = null

    /**
     * The context is read when the delayed task fires, 600 ms later, not when it is scheduled.
     */
    private fun showDialog(type: Int) {
        ThreadUtils.runOnUiThreadDelayed({
            // If the fragment is detached by then, context is null and no dialog appears.
            context?.let { BpMeasureFeedbackDialog.showDialog(it, type, this) }
        }, 600)
    }

    private fun uploadFeedback(correct: Boolean) {
        val result = mBloodPressureResult ?: return
        // Sends 1 when the user confirms the result and 0 when they reject it, together with the
        // reading's max and min.
        mBloodMeasureViewModel.feedbackBloodPressureResult(if (correct) 1 else 0, result.max, result.min)
    }

    override fun dataObserver() {
        super.dataObserver()
        // Runs for each analysis result. The host must be BpMeasureActivity, or the cast below
        // throws.
        quickObserveSuccess(mBloodMeasureViewModel.mAnalyzeBloodPressureResult) {
            if (it == null) return@quickObserveSuccess
            val result = mBloodPressureResult ?: return@quickObserveSuccess
            // The summary is stamped with the time the analysis arrives, not the measurement time.
            // An absent device name becomes an empty source, which BpSummaryFragment shows as
            // manual input.
            val summaryBean = BloodPressureSummaryBean(
                result.max, result.min, result.pulse,
                it.level ?: 0, it.levelName ?: "",
                System.currentTimeMillis(), mDeviceName ?: ""
            )
            (requireActivity() as BpMeasureActivity).replaceFragment(
                R.id.result_ll_summary, BpSummaryFragment.newInstance(JsonUtils.toJson(summaryBean))
            )
            // A valid reading enters the history; a successful upload posts 3001 and 1001 below.
            if (mInvalid != true) {
                mBloodMeasureViewModel.uploadBloodPressure(mDeviceId ?: 0L, result.max, result.min, result.pulse)
            }
            // The dialog is scheduled for valid and invalid readings alike.
            showDialog(1)
        }
        quickObserveSuccess(mBloodMeasureViewModel.mUploadBloodPressureResult) {
            // Only a true upload result posts events; null and false are ignored.
            it ?: return@quickObserveSuccess
            if (it) {
                EventBusUtils.post(EventMessage(3001))
                EventBusUtils.post(EventMessage(1001))
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_blood_pressure_measure_success

    @SuppressLint("SetTextI18n")
    override fun initData() {
        super.initData()
        mDeviceId = arguments?.getLong("KEY_DEVICE_ID")
        mDeviceName = arguments?.getString("KEY_DEVICE_NAME")
        mInvalid = arguments?.getBoolean("KEY_BLOOD_PRESSURE_MEASURE_RESULT_INVALID")
        // A missing or empty payload ends setup here, so no analysis is requested and the result
        // buttons keep their layout visibility.
        val basedBp = arguments?.getString("KEY_BLOOD_PRESSURE_MEASURE_RESULT") ?: return
        if (TextUtils.isEmpty(basedBp)) {
            return
        }
        mBloodPressureResult = JsonUtils.fromJson(basedBp, BloodPressureMeasureBean::class.java)
        val bloodPressureMeasureBean = mBloodPressureResult ?: return
        mBloodMeasureViewModel.analyzeBloodPressure(
            bloodPressureMeasureBean.max, bloodPressureMeasureBean.min, bloodPressureMeasureBean.pulse)
        // A valid reading reveals only the confirm button, while an invalid one reveals the tip,
        // retry and invalid-confirm instead.
        if (!(mInvalid ?: return)) {
            requireView().findViewById<TextView>(R.id.result_tv_confirm).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.result_rv_tip_container).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.result_tv_retry).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.result_tv_invalid_confirm).visibility = View.VISIBLE
        }
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<TextView>(R.id.result_tv_invalid_confirm).setOnClickListener {
            (requireActivity() as BpMeasureActivity).finishActivity()
        }
        requireView().findViewById<TextView>(R.id.result_tv_confirm).setOnClickListener {
            (requireActivity() as BpMeasureActivity).finishActivity()
        }
        // Both confirm buttons close the activity, but retry hands the activity status byte 1.
        requireView().findViewById<TextView>(R.id.result_tv_retry).setOnClickListener {
            (requireActivity() as BpMeasureActivity).changeStatus(1.toByte())
        }
    }

    /**
     * Cancel matters only on the first dialog, where it records the result as wrong and offers the
     * second dialog 600 ms later. Cancelling the second dialog does nothing.
     */
    override fun onClickCancel(type: Int) {
        if (type == 1) {
            uploadFeedback(false)
            showDialog(2)
        }
    }

    /**
     * Confirming the first dialog records the result as correct. Confirming the second opens the
     * measuring guide through the /browser/main route.
     */
    override fun onClickCofirm(type: Int) {
        when (type) {
            1 -> {
                uploadFeedback(true)
                showToast(getString(R.string.str_measure_result_feedback_thx))
            }
            2 -> {
                DRouter.build("/browser/main")
                    .putExtra("KEY_WEB_URL", WebUrlConstants.Watch.URL_WATCH_BP_MEASURE_GUIDE)
                    .start()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * deviceId is stored only when it is non-null, and invalid decides which buttons initData
         * reveals.
         */
        fun newInstance(data: String, deviceId: Long?, deviceName: String, invalid: Boolean): BpMeasureSuccessFragment {
            val args = Bundle()
            args.putString("KEY_BLOOD_PRESSURE_MEASURE_RESULT", data)
            if (deviceId != null) {
                args.putLong("KEY_DEVICE_ID", deviceId)
            }
            args.putString("KEY_DEVICE_NAME", deviceName)
            args.putBoolean("KEY_BLOOD_PRESSURE_MEASURE_RESULT_INVALID", invalid)

            val fragment = BpMeasureSuccessFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
