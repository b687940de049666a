/*
 * Shows one blood pressure reading as three scale pickers, each with a matching text label. It
 * also shows a colored status label and, for records that are not manual, the start and end times.
 * The record arrives as JSON text in the arguments and is parsed in initData. Its values, or fixed
 * defaults when there is none, are written into the three string fields of the companion. Those
 * fields are shared by all instances and are the values HealthRecordDetailActivity reads when it
 * saves. initListener keeps them in step as the scales move.
 */
package com.mm.main.health.record

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.mm.common.util.JsonUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.JsonObject

import com.mm.components.base.BaseFragment
import com.mm.components.scale.ScaleView
import com.mm.data.bean.app.BloodPressureBean
import com.mm.main.R

class BloodDetailFragment : BaseFragment() {

    companion object {
        /**
         * Argument key; it is absent when newInstance gets null, which makes initData fall back to
         * the defaults.
         */
        private const val KEY_BLOOD_DETAIL = "KEY_BLOOD_DETAIL"
        /**
         * Companion state, not per instance: initData and the scale listeners write these, and the
         * hosting activity reads them directly when it adds or updates a record, so they always
         * hold the last shown or picked values.
         */
        var mHighValue: String = "120.0"
        var mLowValue: String = "85.0"
        var mHeartValue: String = "95.0"

        /**
         * The record is passed as its JSON text; a null object leaves the Bundle empty.
         */
        fun newInstance(jsonObject: JsonObject?): BloodDetailFragment {
            val args = Bundle()
            jsonObject?.let {
                args.putString(KEY_BLOOD_DETAIL, jsonObject.toString())
            }
            val fragment = BloodDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var mBloodPressureBean: BloodPressureBean? = null

    /**
     * Uses requireView, so it works only once the fragment's view exists.
     */
    private fun initBold() {
        requireView().findViewById<TextView>(R.id.detail_tv_blood_title).typeface =
            Typeface.defaultFromStyle(Typeface.BOLD)
        requireView().findViewById<TextView>(R.id.detail_tv_heart_title).typeface =
            Typeface.defaultFromStyle(Typeface.BOLD)
        requireView().findViewById<TextView>(R.id.detal_tv_more).typeface =
            Typeface.defaultFromStyle(Typeface.BOLD)
        requireView().findViewById<TextView>(R.id.detail_tv_start_title).typeface =
            Typeface.defaultFromStyle(Typeface.BOLD)
        requireView().findViewById<TextView>(R.id.detail_tv_end_title).typeface =
            Typeface.defaultFromStyle(Typeface.BOLD)
        requireView().findViewById<TextView>(R.id.detail_tv_source_title).typeface =
            Typeface.defaultFromStyle(Typeface.BOLD)
    }

    /**
     * Manual records hide the extra block. Other records show start and end with the
     * year-month-day hour-minute pattern, and a missing time is shown as epoch 0. Nothing changes
     * when no record was parsed.
     */
    private fun initMoreInfo() {
        mBloodPressureBean?.let {
            if (it.isManual == true) {
                requireView().findViewById<LinearLayout>(R.id.detail_ll_more).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.detail_ll_more).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.detail_tv_start_time).text =
                    TimeUtils.millis2String(it.start ?: 0L, getString(R.string.str_date_pattren_ymd_hm))
                requireView().findViewById<TextView>(R.id.detail_tv_end_time).text =
                    TimeUtils.millis2String(it.end ?: 0L, getString(R.string.str_date_pattren_ymd_hm))
            }
        }
    }

    /**
     * Each companion string is parsed as a Double for the scale position and shown unchanged as
     * text; e.g. the default "120.0" sets the high scale to 120.0 and its label to "120.0".
     */
    private fun initRuleValue() {
        requireView().findViewById<ScaleView>(R.id.detail_sv_high).setNowIndex(mHighValue.toDouble())
        requireView().findViewById<TextView>(R.id.detail_tv_high_value).text = mHighValue
        requireView().findViewById<ScaleView>(R.id.detail_sv_low).setNowIndex(mLowValue.toDouble())
        requireView().findViewById<TextView>(R.id.detail_tv_low_value).text = mLowValue
        requireView().findViewById<ScaleView>(R.id.detail_sv_heart).setNowIndex(mHeartValue.toDouble())
        requireView().findViewById<TextView>(R.id.detail_tv_heart_value).text = mHeartValue
    }

    /**
     * Levels 0 to 5 each map to a fixed color. Any other level, including the -1 used for a
     * missing level, keeps color 0. The level name is shown as given, null included.
     */
    private fun setBloodStatus(level: Int, levelName: String?) {
        var color = 0
        when (level) {
            0 ->
                color = Color.parseColor("#8A7C7C")
            1 ->
                color = Color.parseColor("#21D310")
            2 ->
                color = Color.parseColor("#F6AE00")
            3 ->
                color = Color.parseColor("#EC712D")
            4 ->
                color = Color.parseColor("#ED4641")
            5 ->
                color = Color.parseColor("#832815")
            else -> {
            }
        }

        requireView().findViewById<TextView>(R.id.detail_tv_blood_status).setTextColor(color)
        requireView().findViewById<TextView>(R.id.detail_tv_blood_status).text = levelName
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_blood_detail
    }

    /**
     * Overwrites the companion values on every call, so a new record never inherits values picked
     * in an earlier instance. Missing arguments give a null bean and take the default branch.
     */
    override fun initData() {
        super.initData()
        mBloodPressureBean =
            JsonUtils.fromJson(arguments?.getString(KEY_BLOOD_DETAIL), BloodPressureBean::class.java)
        mBloodPressureBean?.let {
            // Values come from toString of the bean fields, e.g. a max of 132.0 gives "132.0".
            mHighValue = it.max.toString()
            mLowValue = it.min.toString()
            mHeartValue = it.heartRate.toString()

            // The status label is only set when a record exists.
            setBloodStatus(it.level ?: -1, it.levelName)
        } ?: kotlin.run {
            mHighValue = "120.0"
            mLowValue = "85.0"
            mHeartValue = "95.0"
        }

        // Must run after the companion values are set, since it reads them.
        initRuleValue()
        initMoreInfo()
    }

    override fun initListener() {
        super.initListener()

        // Each scale callback rewrites its shared value with no fraction digits, so after a move
        // the high value reads like "121" rather than "121.0".
        requireView().findViewById<ScaleView>(R.id.detail_sv_high).setOnScaleChangeListener {
            mHighValue = NumberUtils.format(it, 0)
            requireView().findViewById<TextView>(R.id.detail_tv_high_value).text = mHighValue
        }
        requireView().findViewById<ScaleView>(R.id.detail_sv_low).setOnScaleChangeListener {
            mLowValue = NumberUtils.format(it, 0)
            requireView().findViewById<TextView>(R.id.detail_tv_low_value).text = mLowValue
        }
        requireView().findViewById<ScaleView>(R.id.detail_sv_heart).setOnScaleChangeListener {
            mHeartValue = NumberUtils.format(it, 0)
            requireView().findViewById<TextView>(R.id.detail_tv_heart_value).text = mHeartValue
        }
    }

    override fun initView() {
        super.initView()

        initBold()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
