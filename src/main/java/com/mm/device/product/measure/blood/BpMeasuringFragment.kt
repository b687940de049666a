/*
 * Shows the in-progress measuring screen, whose only dynamic content is a tip image chosen by app
 * language.
 */
package com.mm.device.product.measure.blood

import android.widget.ImageView

import com.mm.common.language.LanguageMaster
import com.mm.components.base.BaseFragment
import com.mm.device.R

class BpMeasuringFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_blood_pressure_measuring

    override fun initView() {
        super.initView()
        // When LanguageMaster.isZh() is false, the English tip image is used.
        val measuringDrawable = if (LanguageMaster.isZh()) R.drawable.ic_blood_measuring_zh_tip else R.drawable.ic_blood_measuring_en_tip
        requireView().findViewById<ImageView>(R.id.blood_iv_measuring).setImageResource(measuringDrawable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(): BpMeasuringFragment {
            return BpMeasuringFragment()
        }
    }
}
