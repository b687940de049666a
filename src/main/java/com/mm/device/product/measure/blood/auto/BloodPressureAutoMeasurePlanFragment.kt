/*
 * Fills in default values for an automatic measurement plan and lets the user change the date and
 * the time-limit fields with DateDialog pickers. mCurTimeMills is read from the clock once in
 * initData. The default date, the time-limit defaults and the starting value of each picker are
 * all derived from it, so each dialog opens on the instant its label first showed. A picked value
 * only updates its text view. The start button shows a success toast and closes the host
 * BloodPressureAutoMeasureActivity.
 */
package com.mm.device.product.measure.blood.auto

import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils

import com.mm.components.base.BaseFragment
import com.mm.components.date.DateDialog
import com.mm.device.R

class BloodPressureAutoMeasurePlanFragment : BaseFragment() {

    /**
     * Reference instant in epoch milliseconds. It stays zero until initData runs.
     */
    private var mCurTimeMills: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_blood_pressure_auto_measure_plan
    }

    override fun initData() {
        super.initData()
        mCurTimeMills = System.currentTimeMillis()
        // The default date is tomorrow: 24 * 3600 * 1000 = 86,400,000 ms is added to now, then
        // formatted with the month-day pattern resource.
        requireView().findViewById<TextView>(R.id.plan_tv_date).text =
            TimeUtils.millis2String(mCurTimeMills + 24 * 3600 * 1000, getString(R.string.str_date_pattren_md))
        // The interval label fills the minute string resource's placeholder with 60.
        requireView().findViewById<TextView>(R.id.plan_tv_interval_time).text =
            getString(R.string.str_minute).format("60")
        // The limit window defaults to now through ten minutes later (10 * 60 * 1000 = 600,000 ms)
        // on a 24-hour clock, so at 09:55 it shows 09:55 and 10:05.
        requireView().findViewById<TextView>(R.id.plan_tv_limit_start_time).text =
            TimeUtils.millis2String(mCurTimeMills, "HH:mm")
        requireView().findViewById<TextView>(R.id.plan_tv_limit_end_time).text =
            TimeUtils.millis2String(mCurTimeMills + 10 * 60 * 1000, "HH:mm")
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<LinearLayout>(R.id.plan_ll_measure_time).setOnClickListener {
            // The dialog always opens on the default tomorrow instant, even after the user has
            // picked a date, because the picked timestamp is written only to the label.
            DateDialog.showDialog(
                requireContext(),
                0,
                TimeUtils.millis2Date(mCurTimeMills + 24 * 3600 * 1000),
                object : DateDialog.OnDialogDateSelectListener {
                    override fun onDateSelect(type: Int, timeStamp: Long) {
                        requireView().findViewById<TextView>(R.id.plan_tv_date).text =
                            TimeUtils.millis2String(timeStamp, getString(R.string.str_date_pattren_md))
                    }
                }
            )
        }

        requireView().findViewById<LinearLayout>(R.id.plan_ll_measure_interval).setOnClickListener {

        }

        requireView().findViewById<LinearLayout>(R.id.plan_ll_measure_time_start).setOnClickListener {
            // Like the date picker, this one starts from mCurTimeMills each time and not from the
            // last time picked.
            DateDialog.showDialog(
                requireContext(),
                1,
                TimeUtils.millis2Date(mCurTimeMills),
                object : DateDialog.OnDialogDateSelectListener {
                    override fun onDateSelect(type: Int, timeStamp: Long) {
                        requireView().findViewById<TextView>(R.id.plan_tv_limit_start_time).text =
                            TimeUtils.millis2String(timeStamp, "HH:mm")
                    }
                }
            )
        }

        requireView().findViewById<LinearLayout>(R.id.plan_ll_measure_time_end).setOnClickListener {
            // Starts ten minutes after mCurTimeMills, which matches the default end label.
            DateDialog.showDialog(
                requireContext(),
                1,
                TimeUtils.millis2Date(mCurTimeMills + 10 * 60 * 1000),
                object : DateDialog.OnDialogDateSelectListener {
                    override fun onDateSelect(type: Int, timeStamp: Long) {
                        requireView().findViewById<TextView>(R.id.plan_tv_limit_end_time).text =
                            TimeUtils.millis2String(timeStamp, "HH:mm")
                    }
                }
            )
        }

        // The cast throws if any activity other than BloodPressureAutoMeasureActivity hosts this
        // fragment.
        requireView().findViewById<TextView>(R.id.plan_tv_start).setOnClickListener {
            showToast(getString(R.string.str_blood_pressure_measure_plan_success))
            (requireActivity() as BloodPressureAutoMeasureActivity).finishPage()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()


    }

}
