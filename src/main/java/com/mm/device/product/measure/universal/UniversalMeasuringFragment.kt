/*
 * Shows the in-progress screen, which changeStatus puts in place each time the device reports the
 * measuring flag. It holds no state and has no listeners.
 */
package com.mm.device.product.measure.universal

import com.mm.components.base.BaseFragment
import com.mm.device.R

/**
 * Description: 测量中
 *
 */
class UniversalMeasuringFragment : BaseFragment() {

    companion object {
        fun newInstance(): UniversalMeasuringFragment {
            return UniversalMeasuringFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_universal_measuring
    }


    override fun onDestroyView() {
        super.onDestroyView()


    }

}
