/*
 * Shows a pre-measurement notice whose look depends on a measure-type string passed in through
 * newInstance, and when the start button is tapped asks the host activity to begin measuring.
 * initData reads the type into mType and sets up either a looping animation (blood pressure) or a
 * static image with adjusted margins (SpO2). The click listener uses the same mType to pick which
 * activity class to cast the host to, so the type and host activity must agree.
 */
package com.mm.device.product.measure.universal

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.mm.components.base.BaseFragment
import com.mm.device.R
import com.mm.device.product.measure.blood.BpMeasureActivity
import com.mm.device.product.measure.blood.more.BloodPressureMoreMeasureActivity
import com.mm.device.product.measure.blood.once.BloodPressureOnceMeasureActivity
import com.mm.device.product.measure.oxygen.BloodOxygenOnceMeasureActivity
import com.mm.device.product.measure.oxygen.SpO2MeasureActivity
import kotlinx.android.synthetic.main.fragment_universal_measure_notice.*

class UniversalMeasureNoticeFragment : BaseFragment() {

    // Holds the measure type for the click listener; it stays empty until initData runs.
    private var mType = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_universal_measure_notice
    }

    override fun initData() {
        super.initData()
        // Falls back to TYPE_BP_MEASURE when the key is absent; if arguments is null, toString()
        // on null yields "null", which matches no branch, so nothing is set up.
        mType = arguments?.getString("KEY_DEVICE_MEASURE_TYPE", TYPE_BP_MEASURE).toString()
        when (mType) {
            TYPE_BP_MEASURE, TYPE_BP_ONCE, TYPE_BP_MORE -> {
                //血压测量
                measure_lav_bg.setAnimation("ani_measure_bp.json")
                measure_lav_bg.repeatCount = ValueAnimator.INFINITE
                measure_lav_bg.playAnimation()
                measure_tv_notice.text = getString(R.string.str_blood_measure_notice)
            }
            TYPE_SPO2_MEASURE, TYPE_SPO2_ONCE -> {
                measure_tv_desc.visibility = View.GONE
                measure_lav_bg.setImageResource(R.drawable.ic_oxgen_measure_tip)
                measure_tv_tip.text = getString(R.string.str_watch_measure_tip)
                measure_tv_notice.text = getString(R.string.str_oxgen_measure_notice)

                // Changes the tip's existing params in place; topMargin is in pixels.
                var layoutParams = measure_tv_tip.layoutParams as LinearLayout.LayoutParams
                layoutParams.topMargin = 150

                // Replaces the notice's params with fresh wrap-content, centered ones, dropping
                // whatever margins the layout gave it.
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.gravity = Gravity.CENTER
                measure_tv_notice.layoutParams = layoutParams

                // Reads back the params just assigned, so this top margin of 20 pixels applies to
                // the notice view.
                layoutParams = measure_tv_notice.layoutParams as LinearLayout.LayoutParams
                layoutParams.topMargin = 20
            }
        }
    }

    override fun initListener() {
        super.initListener()
        measure_tv_start.setOnClickListener {
            // Disabled before dispatch so a second tap cannot start another measurement; nothing
            // in this fragment re-enables it.
            measure_tv_start.isEnabled = false
            when (mType) {
                // The cast requires the host activity to match mType. A mismatch throws
                // ClassCastException.
                // UniversalMeasureActivity also shows the BP and SpO2 notices but starts measuring
                // by itself, hence the safe casts.
                TYPE_BP_MEASURE -> {
                    showToast(getString(R.string.str_measure_start_tip))
                    (requireActivity() as? BpMeasureActivity)?.startMeasure()
                }
                TYPE_SPO2_MEASURE -> {
                    showToast(getString(R.string.str_measure_start_tip))
                    (requireActivity() as? SpO2MeasureActivity)?.startMeasure()
                }
                // The older screens' own types
                TYPE_BP_ONCE -> (requireActivity() as BloodPressureOnceMeasureActivity).startMeasure()
                TYPE_BP_MORE -> (requireActivity() as BloodPressureMoreMeasureActivity).startMeasure()
                TYPE_SPO2_ONCE -> (requireActivity() as BloodOxygenOnceMeasureActivity).startMeasure()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * A type matching none of these constants leaves the default layout and makes the start
         * button only disable itself.
         */
        const val TYPE_BP_MEASURE = "TYPE_BP_MEASURE"
        const val TYPE_SPO2_MEASURE = "TYPE_SPO2_MEASURE"
        const val TYPE_BP_ONCE = "TYPE_BLOOD_PRESSURE_ONCE"
        const val TYPE_BP_MORE = "TYPE_BLOOD_PRESSURE_MORE"
        const val TYPE_SPO2_ONCE = "TYPE_BLOOD_OXYGEN_ONCE"

        /**
         * The bundle key must match the one initData reads, or the type silently falls back to
         * TYPE_BP_MEASURE.
         */
        fun newInstance(type: String): UniversalMeasureNoticeFragment {
            val fragment = UniversalMeasureNoticeFragment()
            val bundle = Bundle()
            bundle.putString("KEY_DEVICE_MEASURE_TYPE", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
