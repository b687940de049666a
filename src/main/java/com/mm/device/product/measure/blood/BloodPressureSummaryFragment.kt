/*
 * Shows one blood pressure result that is handed in as a JSON string. newInstance puts the string
 * into the fragment arguments, and initData parses it into a BloodPressureSummaryBean. initData
 * then fills the max/min, pulse, date, time, status and source texts and calls changeStatus with
 * the bean's level. The level*Pos fields are the Lottie frames where each level's animation stops,
 * and mCurLevelPos holds the one in use.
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

/**
 * 血压测量 - 血压结果
 */
class BloodPressureSummaryFragment : BaseFragment() {


    private var mBloodPressureSummaryBean: BloodPressureSummaryBean? = null
    /**
     * Frame limits for levels 0 to 5, in rising order; level 0 stops at frame 0.
     */
    private var level1Pos = 0
    private val level2Pos = 14
    private val level3Pos = 29
    private val level4Pos = 45
    private val level5Pos = 59
    private val level6Pos = 75
    /**
     * Starts at the level-0 frame and is overwritten by changeStatus.
     */
    private var mCurLevelPos = level1Pos

    // Tints the status text and plays the gauge animation up to the frame of the given level
    private fun changeStatus(level: Int) {
        // Each level picks its frame limit and text color; for example level 2 sets frame 29. A
        // level outside 0..5 keeps the previous frame and leaves the text color unchanged.
        when (level) {
            0 -> {
                mCurLevelPos = level1Pos
                view!!.findViewById<TextView>(R.id.result_tv_status).setTextColor(Color.parseColor("#8A7C7C"))
            }
            1 -> {
                mCurLevelPos = level2Pos
                view!!.findViewById<TextView>(R.id.result_tv_status).setTextColor(Color.parseColor("#21D310"))
            }
            2 -> {
                mCurLevelPos = level3Pos
                view!!.findViewById<TextView>(R.id.result_tv_status).setTextColor(Color.parseColor("#F6AE00"))
            }
            3 -> {
                mCurLevelPos = level4Pos
                view!!.findViewById<TextView>(R.id.result_tv_status).setTextColor(Color.parseColor("#EC712D"))
            }
            4 -> {
                mCurLevelPos = level5Pos
                view!!.findViewById<TextView>(R.id.result_tv_status).setTextColor(Color.parseColor("#ED4641"))
            }
            5 -> {
                mCurLevelPos = level6Pos
                view!!.findViewById<TextView>(R.id.result_tv_status).setTextColor(Color.parseColor("#832815"))
            }
        }

        // The frame limit must be set before playAnimation() runs on the animation view.
        view!!.findViewById<LottieAnimationView>(R.id.result_lav_ani).setMaxFrame(mCurLevelPos)
        view!!.findViewById<LottieAnimationView>(R.id.result_lav_ani).playAnimation()
    }

    override fun getLayoutId(): Int = R.layout.fragment_blood_pressure_summary

    override fun initData() {
        super.initData()
        // Without this argument nothing is parsed and every view keeps its layout default.
        val strBloodPressureMeasureResult = arguments?.getString("KEY_BLOOD_PRESSURE_MEASURE_RESULT")
        if (strBloodPressureMeasureResult != null) {
            // If parsing yields null, the let block is skipped and the views are not filled.
            mBloodPressureSummaryBean = JsonUtils.fromJson(
                strBloodPressureMeasureResult,
                BloodPressureSummaryBean::class.java
            )
            // These lookups need the fragment's view to exist, because view!! throws when it is
            // null.
            mBloodPressureSummaryBean?.let { bean ->
                view!!.findViewById<TextView>(R.id.result_tv_blood).setText("${bean.max}/${bean.min}")
                // The pulse value is formatted into the str_unit_minute pattern string.
                view!!.findViewById<TextView>(R.id.result_tv_pulse).setText(
                    String.format(
                        requireContext().getString(R.string.str_unit_minute),
                        bean.pulse
                    )
                )
                // The same millisecond timestamp is formatted twice, once with the date pattern
                // and once with the time pattern.
                var date = TimeUtils.millis2String(bean.time, requireContext().getString(R.string.str_date_pattren_ymd))
                var time = TimeUtils.millis2String(bean.time, requireContext().getString(R.string.str_date_pattern_time))
                view!!.findViewById<TextView>(R.id.result_tv_date).setText(date)
                view!!.findViewById<TextView>(R.id.result_tv_time).setText(time)
                view!!.findViewById<TextView>(R.id.result_tv_status).setText(bean.levelName)

                // A null or empty source shows the manual-input string instead.
                if (TextUtils.isEmpty(bean.source)) {
                    view!!.findViewById<TextView>(R.id.result_tv_source).setText(getString(R.string.str_manual_input))
                } else {
                    view!!.findViewById<TextView>(R.id.result_tv_source).setText(bean.source)
                }
                // Runs after the status text is set, so the level color applies to the level name
                // just shown.
                changeStatus(bean.level)
            }
        }
    }

    /**
     * Only calls through to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Builds the fragment with the raw JSON stored under KEY_BLOOD_PRESSURE_MEASURE_RESULT,
         * the key initData reads back.
         */
        fun newInstance(data: String) =
            BloodPressureSummaryFragment().apply {
                arguments = Bundle().apply {
                    putString("KEY_BLOOD_PRESSURE_MEASURE_RESULT", data)
                }
            }
    }
}
