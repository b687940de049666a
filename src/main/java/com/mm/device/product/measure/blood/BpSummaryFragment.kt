/*
 * Renders the summary of one analyzed blood pressure reading, passed in as a JSON
 * BloodPressureSummaryBean argument. initData fills the reading, pulse, date, time, level name and
 * source, then calls changeStatus. changeStatus colors the status text and plays the Lottie
 * animation up to a stop frame chosen by level.
 */
package com.mm.device.product.measure.blood

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.mm.common.util.JsonUtils
import com.airbnb.lottie.LottieAnimationView
import com.mm.components.base.BaseFragment
import com.mm.device.R
import com.mm.device.product.measure.blood.bean.BloodPressureSummaryBean

class BpSummaryFragment : BaseFragment() {

    // Lottie frames at which the animation stops for each blood pressure level
    private var level1Pos = 0
    private val level2Pos = 14
    private val level3Pos = 29
    private val level4Pos = 45
    private val level5Pos = 59
    private val level6Pos = 75

    /**
     * Starts at level1Pos, so a level outside 0..5 on first use stops the animation at frame 0.
     */
    private var mCurLevelPos = level1Pos

    private var mBloodPressureSummaryBean: BloodPressureSummaryBean? = null

    /**
     * Maps a level to a status color and stop frame, so level 2 gives frame 29. Any other level
     * leaves the color unchanged and reuses the previous stop frame.
     */
    private fun changeStatus(level: Int) {
        when (level) {
            0 -> {
                mCurLevelPos = level1Pos
                requireView().findViewById<TextView>(R.id.result_tv_status).setTextColor(Color.parseColor("#8A7C7C"))
            }
            1 -> {
                mCurLevelPos = level2Pos
                requireView().findViewById<TextView>(R.id.result_tv_status).setTextColor(Color.parseColor("#21D310"))
            }
            2 -> {
                mCurLevelPos = level3Pos
                requireView().findViewById<TextView>(R.id.result_tv_status).setTextColor(Color.parseColor("#F6AE00"))
            }
            3 -> {
                mCurLevelPos = level4Pos
                requireView().findViewById<TextView>(R.id.result_tv_status).setTextColor(Color.parseColor("#EC712D"))
            }
            4 -> {
                mCurLevelPos = level5Pos
                requireView().findViewById<TextView>(R.id.result_tv_status).setTextColor(Color.parseColor("#ED4641"))
            }
            5 -> {
                mCurLevelPos = level6Pos
                requireView().findViewById<TextView>(R.id.result_tv_status).setTextColor(Color.parseColor("#832815"))
            }
        }
        // The max frame is set before playing, so playback halts at the level frame; for level 5
        // it runs through frame 75.
        requireView().findViewById<LottieAnimationView>(R.id.result_lav_ani).setMaxFrame(mCurLevelPos)
        requireView().findViewById<LottieAnimationView>(R.id.result_lav_ani).playAnimation()
    }

    override fun getLayoutId(): Int = R.layout.fragment_blood_pressure_summary

    override fun initData() {
        super.initData()
        // Without the argument, all views keep their layout defaults and no animation plays.
        val summary = arguments?.getString("KEY_BLOOD_PRESSURE_MEASURE_RESULT") ?: return
        mBloodPressureSummaryBean = JsonUtils.fromJson(summary, BloodPressureSummaryBean::class.java)
        val bloodPressureSummaryBean = mBloodPressureSummaryBean ?: return
        // Shows max over min, so a reading of 120 and 80 reads 120/80.
        requireView().findViewById<TextView>(R.id.result_tv_blood).text = "${bloodPressureSummaryBean.max}/${bloodPressureSummaryBean.min}"
        // The string resource is used as the format pattern for the pulse value.
        requireView().findViewById<TextView>(R.id.result_tv_pulse).text = requireContext().getString(R.string.str_unit_minute).format(bloodPressureSummaryBean.pulse)
        // The same timestamp is formatted twice, with separate date and time patterns, for the two
        // views.
        val date = TimeUtils.millis2String(bloodPressureSummaryBean.time, requireContext().getString(R.string.str_date_pattren_ymd))
        val time = TimeUtils.millis2String(bloodPressureSummaryBean.time, requireContext().getString(R.string.str_date_pattern_time))
        requireView().findViewById<TextView>(R.id.result_tv_date).text = date
        requireView().findViewById<TextView>(R.id.result_tv_time).text = time
        requireView().findViewById<TextView>(R.id.result_tv_status).text = bloodPressureSummaryBean.levelName
        // An empty source shows the manual-input label; BpMeasureSuccessFragment sends an empty
        // source when it has no device name.
        if (TextUtils.isEmpty(bloodPressureSummaryBean.source)) {
            requireView().findViewById<TextView>(R.id.result_tv_source).text = getString(R.string.str_manual_input)
        } else {
            requireView().findViewById<TextView>(R.id.result_tv_source).text = bloodPressureSummaryBean.source
        }
        changeStatus(bloodPressureSummaryBean.level)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * data must be a BloodPressureSummaryBean in JSON, because initData parses it with that
         * type.
         */
        fun newInstance(data: String): BpSummaryFragment {
            val args = Bundle()
            args.putString("KEY_BLOOD_PRESSURE_MEASURE_RESULT", data)
            val fragment = BpSummaryFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
