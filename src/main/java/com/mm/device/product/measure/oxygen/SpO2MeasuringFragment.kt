/*
 * Shows the shared measuring layout; SpO2MeasureActivity swaps it in on device status 4 and
 * replaces it when a result or disconnect arrives.
 */
package com.mm.device.product.measure.oxygen

import com.mm.components.base.BaseFragment
import com.mm.device.R

class SpO2MeasuringFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_universal_measuring
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        fun newInstance(): SpO2MeasuringFragment {
            return SpO2MeasuringFragment()
        }
    }
}
