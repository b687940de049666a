/*
 * Shows the automatic measurement tip screen. Its set button asks the host activity to swap in the
 * plan fragment.
 */
package com.mm.device.product.measure.blood.auto

import android.widget.TextView

import com.mm.components.base.BaseFragment
import com.mm.device.R

class BloodPressureAutoMeasureTipFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_blood_pressure_auto_measure_tip
    }

    override fun initListener() {
        super.initListener()
        // The cast requires BloodPressureAutoMeasureActivity as host; any other host throws here.
        requireView().findViewById<TextView>(R.id.auto_tv_set).setOnClickListener {
            (requireActivity() as BloodPressureAutoMeasureActivity).setAutoMeasurePlan()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()


    }

}
