/*
 * Shows the failed blood pressure screen, whose retry button calls changeStatus(1) on the host
 * activity; the host must be a UniversalMeasureActivity or the cast throws ClassCastException.
 */
package com.mm.device.product.measure.blood

import com.mm.components.base.BaseFragment
import com.mm.device.R
import com.mm.device.product.measure.universal.UniversalMeasureActivity
import kotlinx.android.synthetic.main.fragment_blood_measure_failed.*

class BloodMeasureFailedFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_blood_measure_failed
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun initListener() {
        super.initListener()

        measure_tv_retry.setOnClickListener {
            (requireActivity() as UniversalMeasureActivity).changeStatus(1)
        }
    }

    companion object {
        fun newInstance() = BloodMeasureFailedFragment()
    }

}
