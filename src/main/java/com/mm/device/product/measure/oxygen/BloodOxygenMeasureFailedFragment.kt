/*
 * Shows the failed blood-oxygen measurement screen. Its retry button asks the hosting activity to
 * go back to status 1, which swaps this fragment out for the notice fragment.
 */
package com.mm.device.product.measure.oxygen

import android.widget.TextView
import com.mm.components.base.BaseFragment
import com.mm.device.R

class BloodOxygenMeasureFailedFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_blood_oxygen_measure_failed

    override fun initListener() {
        super.initListener()
        // view!! needs initListener to run after the layout is inflated, and the cast below needs
        // the host to be BloodOxygenOnceMeasureActivity.
        view!!.findViewById<TextView>(R.id.result_tv_retry).setOnClickListener {
            // Back to the notice page to measure again
            (requireActivity() as BloodOxygenOnceMeasureActivity).changeStatus(1)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(): BloodOxygenMeasureFailedFragment {
            return BloodOxygenMeasureFailedFragment()
        }
    }
}
