/*
 * Shows a fixed blood-pressure measuring layout with no data or listeners; newInstance only
 * creates a fresh fragment.
 */
package com.mm.device.product.measure.universal

import com.mm.components.base.BaseFragment
import com.mm.device.R

class BloodPressureMeasuringFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_blood_pressure_measuring

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(): BloodPressureMeasuringFragment {
            return BloodPressureMeasuringFragment()
        }
    }
}
