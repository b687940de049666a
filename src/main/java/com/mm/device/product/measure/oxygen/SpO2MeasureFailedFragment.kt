/*
 * Shows the failed SpO2 result; its retry button sends the host activity back to the notice screen
 * with status 1.
 */
package com.mm.device.product.measure.oxygen

import android.widget.TextView
import com.mm.components.base.BaseFragment
import com.mm.device.R

class SpO2MeasureFailedFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_blood_oxygen_measure_failed
    }

    override fun initListener() {
        super.initListener()
        // The cast means this fragment only works inside SpO2MeasureActivity, and view!! needs the
        // view to exist already.
        view!!.findViewById<TextView>(R.id.result_tv_retry).setOnClickListener {
            (requireActivity() as SpO2MeasureActivity).changeStatus(1)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        fun newInstance(): SpO2MeasureFailedFragment {
            return SpO2MeasureFailedFragment()
        }
    }
}
