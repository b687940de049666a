/*
 * Shows the blood-oxygen failure screen inside UniversalMeasureActivity, and its retry button sets
 * that activity back to the idle status, which shows the notice screen and writes the measure
 * command again when a connection exists.
 */
package com.mm.device.product.measure.oxygen

import com.mm.components.base.BaseFragment
import com.mm.device.R
import com.mm.device.product.measure.universal.UniversalMeasureActivity
import android.widget.TextView

/**
 * Description: 血氧 -- 测量失败
 *
 */
class OxgenMeasureFailedFragment : BaseFragment() {

    companion object {
        fun newInstance(): OxgenMeasureFailedFragment {
            return OxgenMeasureFailedFragment()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_oxgen_measure_failed
    }


    override fun initListener() {
        super.initListener()
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // UniversalMeasureActivity.
        requireView().findViewById<TextView>(R.id.result_tv_retry)
            .setOnClickListener {
                (requireActivity() as UniversalMeasureActivity)
                    .changeStatus(UniversalMeasureActivity.MEASURE_IDLE)
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()


    }

}
