/*
 * Displays one finished blood pressure reading that arrives as JSON in its arguments. On load it
 * parses the reading and asks BloodMeasureViewModel to analyze it; for a valid reading it also
 * uploads it. The analysis result is wrapped in a BloodPressureSummaryBean and placed as a summary
 * fragment inside this fragment's layout. The invalid flag decides which buttons and the tip
 * appear, and whether the upload runs. All navigation goes through casts to
 * BloodPressureOnceMeasureActivity.
 */
package com.mm.device.product.measure.blood.once

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.mm.ble.hengmic.watch.bean.BloodPressureMeasureBean
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.blankj.utilcode.util.GsonUtils
import com.mm.core.mvvm.Inject
import com.mm.components.base.BaseFragment
import com.mm.device.R
import com.mm.device.product.measure.blood.BloodPressureSummaryFragment
import com.mm.device.product.measure.blood.bean.BloodPressureSummaryBean
import com.mm.device.vm.BloodMeasureViewModel

class BloodPressureMeasureSuccessFragment : BaseFragment() {
    /**
     * Read back with Bundle.getLong, so a device ID that newInstance left out comes back as 0
     * rather than null.
     */
    private var mDeviceId: Long? = null
    private var mDeviceName: String? = null
    private var mInvalid: Boolean? = null
    /**
     * Stays null when the JSON decodes to null. In that case nothing is analyzed, uploaded or
     * shown.
     */
    private var mBloodPressureResult: BloodPressureMeasureBean? = null

    @Inject
    lateinit var mBloodMeasureViewModel: BloodMeasureViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_blood_pressure_measure_success
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        super.initData()
        mDeviceId = arguments?.getLong("KEY_DEVICE_ID")
        mDeviceName = arguments?.getString("KEY_DEVICE_NAME")
        mInvalid = arguments?.getBoolean("KEY_BLOOD_PRESSURE_MEASURE_RESULT_INVALID")
        arguments?.getString("KEY_BLOOD_PRESSURE_MEASURE_RESULT")?.let {
            mBloodPressureResult = GsonUtils.fromJson(it, BloodPressureMeasureBean::class.java)
            mBloodPressureResult?.let {
                // Analysis is requested for both valid and invalid readings, and its result
                // arrives in dataObserver rather than here.
                mBloodMeasureViewModel.analyzeBloodPressure(
                    it.max,
                    it.min,
                    it.pulse,
                )

                mInvalid?.let { invalid ->
                    if (!invalid) {
                        requireView().findViewById<TextView>(R.id.result_tv_confirm).visibility =
                            View.VISIBLE
                        // The upload only happens on this branch, so an invalid reading is never
                        // sent.
                        uploadData()
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.result_rv_tip_container).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.result_tv_retry).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.result_tv_invalid_confirm).visibility =
                            View.VISIBLE
                    }
                }
            }
        }
    }

    override fun initListener() {
        super.initListener()
        // Both confirm buttons close the activity through its back handling. Retry returns to the
        // notice step.
        requireView().findViewById<TextView>(R.id.result_tv_invalid_confirm).setOnClickListener {
            val activity = requireActivity() as BloodPressureOnceMeasureActivity
            activity.finishActivity()
        }
        requireView().findViewById<TextView>(R.id.result_tv_confirm).setOnClickListener {
            val activity = requireActivity() as BloodPressureOnceMeasureActivity
            activity.finishActivity()
        }
        requireView().findViewById<TextView>(R.id.result_tv_retry).setOnClickListener {
            val activity = requireActivity() as BloodPressureOnceMeasureActivity
            activity.changeStatus(1)
        }
    }

    override fun dataObserver() {
        super.dataObserver()
        quickObserveSuccess(mBloodMeasureViewModel.mAnalyzeBloodPressureResult) {
            // The reading is checked as well because the !! reads below depend on it being set in
            // initData.
            if (it != null && mBloodPressureResult != null) {
                // Missing level data falls back to 0 and an empty name. The timestamp is taken
                // when the analysis arrives, not when the device measured.
                val data = BloodPressureSummaryBean(
                    mBloodPressureResult!!.max,
                    mBloodPressureResult!!.min,
                    mBloodPressureResult!!.pulse,
                    it.level ?: 0,
                    it.levelName ?: "",
                    System.currentTimeMillis(),
                    mDeviceName ?: ""
                )
                val activity = requireActivity() as BloodPressureOnceMeasureActivity
                // Uses the activity's two-argument replaceFragment, so the summary goes into this
                // fragment's own result_ll_summary container and not the activity's main content.
                activity.replaceFragment(
                    R.id.result_ll_summary,
                    BloodPressureSummaryFragment.newInstance(GsonUtils.toJson(data))
                )
            }
        }

        quickObserveSuccess(mBloodMeasureViewModel.mUploadBloodPressureResult) {
            // The two messages are posted in this order, and only on a true result; a false or
            // null result posts nothing.
            if (it == true) {
                EventBusUtils.post(EventMessage(2005))
                EventBusUtils.post(EventMessage(2001))
            }
        }
    }

    private fun uploadData() {
        mBloodPressureResult?.let {
            mBloodMeasureViewModel.uploadBloodPressure(
                mDeviceId ?: 0L,
                it.max, it.min, it.pulse
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(
            data: String,
            deviceId: Long?,
            deviceName: String,
            invalid: Boolean
        ): BloodPressureMeasureSuccessFragment {
            return BloodPressureMeasureSuccessFragment().apply {
                arguments = Bundle().apply {
                    putString("KEY_BLOOD_PRESSURE_MEASURE_RESULT", data)
                    // A null deviceId is simply not stored, and reading it back then gives 0.
                    deviceId?.let {
                        putLong("KEY_DEVICE_ID", it)
                    }
                    putString("KEY_DEVICE_NAME", deviceName)
                    putBoolean("KEY_BLOOD_PRESSURE_MEASURE_RESULT_INVALID", invalid)
                }
            }
        }
    }
}
