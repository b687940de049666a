/*
 * Shown when a measurement fails. Its retry button calls the host activity's changeStatus(1),
 * which brings back the notice step.
 */
package com.mm.device.product.measure.blood.once

import android.widget.TextView
import com.mm.components.base.BaseFragment
import com.mm.device.R

class BloodPressureMeasureFailedFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_blood_pressure_measure_failed
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<TextView>(R.id.measure_tv_retry).setOnClickListener {
            // The cast throws ClassCastException if this fragment is placed in any other activity.
            val activity = requireActivity() as BloodPressureOnceMeasureActivity
            activity.changeStatus(1)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): BloodPressureMeasureFailedFragment {
            return BloodPressureMeasureFailedFragment()
        }
    }
}
