/*
 * Shows the failed-measurement screen; its retry button returns the host activity to its start
 * notice through changeStatus(MEASURE_START).
 */
package com.mm.device.product.measure.blood

import android.widget.TextView
import com.mm.components.base.BaseFragment
import com.mm.device.R
import com.mm.device.product.measure.MeasureConstants

class BpMeasureFailedFragment : BaseFragment() {

    companion object {
        fun newInstance(): BpMeasureFailedFragment {
            return BpMeasureFailedFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_blood_pressure_measure_failed
    }

    override fun initListener() {
        super.initListener()
        // The host must be BpMeasureActivity; any other host makes the cast throw
        // ClassCastException when retry is tapped.
        requireView().findViewById<TextView>(R.id.measure_tv_retry).setOnClickListener {
            (requireActivity() as BpMeasureActivity).changeStatus(MeasureConstants.MEASURE_START)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
