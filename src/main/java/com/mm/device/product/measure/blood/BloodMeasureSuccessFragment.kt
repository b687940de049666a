/*
 * Displays one blood pressure reading that newInstance passes in as JSON, then colours and
 * animates the status by the level the view model returns. initData parses the reading, fills in
 * the values, pulse and current date and time, and hands the reading to BloodMeasureViewModel for
 * analysis. dataObserver receives that analysis, calls changeStatus with its level and shows its
 * level name. Confirm posts event 2005 and finishes the host, and retry calls changeStatus(1) on
 * the host; both cast the host to UniversalMeasureActivity.
 */
package com.mm.device.product.measure.blood

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import com.blankj.utilcode.util.TimeUtils
import com.mm.ble.hengmic.watch.bean.BloodPressureMeasureBean
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.components.base.BaseFragment
import com.mm.device.R
import com.mm.device.product.measure.universal.UniversalMeasureActivity
import com.mm.device.vm.BloodMeasureViewModel
import com.mm.common.util.JsonUtils
import com.mm.core.mvvm.Inject
import kotlinx.android.synthetic.main.fragment_blood_measure_success.*

class BloodMeasureSuccessFragment : BaseFragment() {

    // Last animation frame shown for each pressure level (0..5)
    private var level1Pos = 0
    // Frame limits rise with the level, so a higher level plays further into the same animation;
    // for example, level 3 stops at frame 45.
    private val level2Pos = 14
    private val level3Pos = 29
    private val level4Pos = 45
    private val level5Pos = 59
    private val level6Pos = 75

    private var mCurLevelPos = level1Pos

    @Inject
    lateinit var mBloodMeasureViewModel: BloodMeasureViewModel

    // Maps levels 0 to 5 to a frame limit and a status colour. Any other value keeps the previous
    // limit and colour but still replays the animation to that limit, which starts at 0
    // (level1Pos).
    private fun changeStatus(level: Int) {

        when (level) {
            0 -> {
                mCurLevelPos = level1Pos
                result_tv_status.setTextColor(Color.parseColor("#8A7C7C"))
            }

            1 -> {
                mCurLevelPos = level2Pos
                result_tv_status.setTextColor(Color.parseColor("#21D310"))

            }
            2 -> {
                mCurLevelPos = level3Pos
                result_tv_status.setTextColor(Color.parseColor("#F6AE00"))

            }
            3 -> {
                mCurLevelPos = level4Pos
                result_tv_status.setTextColor(Color.parseColor("#EC712D"))

            }

            4 -> {
                mCurLevelPos = level5Pos
                result_tv_status.setTextColor(Color.parseColor("#ED4641"))

            }
            5 -> {
                mCurLevelPos = level6Pos
                result_tv_status.setTextColor(Color.parseColor("#832815"))

            }
        }

        result_lav_ani.setMaxFrame(mCurLevelPos)
        result_lav_ani.playAnimation()


    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_blood_measure_success
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun initListener() {
        super.initListener()

        result_tv_confirm.setOnClickListener {

            EventBusUtils.post(EventMessage(2005))
            (requireActivity() as UniversalMeasureActivity).finishActivity()

        }

        result_tv_retry.setOnClickListener {
            (requireActivity() as UniversalMeasureActivity).changeStatus(1)

        }


    }

    companion object {
        /**
         * The reading travels as a JSON string in the arguments, and initData reads it back under
         * the same key, so both keys must match.
         */
        fun newInstance(data: String) = BloodMeasureSuccessFragment().apply {

            arguments = Bundle().apply {
                putString("KEY_BLOOD_PRESSURE_MEASURE_RESULT", data)
            }
        }
    }


    @SuppressLint("SetTextI18n")
    override fun initData() {
        super.initData()

        val bloodPressureBean = JsonUtils.fromJson(arguments?.getString("KEY_BLOOD_PRESSURE_MEASURE_RESULT"), BloodPressureMeasureBean::class.java)

        // Readings of max 120 and min 80 show as "120/80"; the pulse is filled into the
        // str_unit_minute format.
        result_tv_blood.text = "${bloodPressureBean.max}/${bloodPressureBean.min}"
        result_tv_heeart.text = String.format(
            requireContext().getString(
                R.string.str_unit_minute,
            ), bloodPressureBean.pulse
        )

        // A single getNowDate value feeds both fields, so the date and time come from the same
        // moment; this is when the screen is shown, not a time taken from the reading.
        TimeUtils.getNowDate().run {
            val date = TimeUtils.date2String(this, requireContext().getString(R.string.str_date_pattren_ymd))
            val time = TimeUtils.date2String(this, requireContext().getString(R.string.str_date_pattern_time))
            result_tv_date.text = date
            result_tv_time.text = time
        }

        mBloodMeasureViewModel.analyzeBloodPressure(
            bloodPressureBean.max,
            bloodPressureBean.min,
            bloodPressureBean.pulse,
        )

    }

    override fun initView() {
        super.initView()


        result_tv_pulse_tip.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        result_tv_heeart.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        result_tv_date_tip.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        result_tv_time_tip.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    override fun dataObserver() {
        super.dataObserver()

        mBloodMeasureViewModel.mAnalyzeBloodPressureResult.quickObserveSuccess {
            it?.let {
                // A null level falls back to 0, which gives the first frame limit and colour.
                changeStatus(it.level ?: 0)
                result_tv_status.text = it.levelName
            }
        }
    }
}
