/*
 * Sets up two scale pickers, one for height and one for weight, each with a range and a starting
 * value. Every scale change is copied into a label beside it. When Next is tapped, the two labels
 * are read back as strings and handed to the host activity's stepTwoComplete. The host must be a
 * ReplenishProfileActivity, or the cast on Next throws.
 */
package com.mm.main.mine.profile.replenish

import android.annotation.SuppressLint
import com.mm.components.base.BaseFragment
import com.mm.main.R
import kotlinx.android.synthetic.main.fragment_replenish_profile_step_two.*

class ReplenishStepTwoFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_replenish_profile_step_two
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        super.initData()
        // Each label is given the same value that setNowIndex receives below, so the text and the
        // scale agree before the user moves either one.
        replenish_tv_height.text = "170"
        replenish_sv_height.setMinIndex(50.0)
        replenish_sv_height.setMaxIndex(255.0)
        replenish_sv_height.setNowIndex(170.0)
        replenish_tv_weight.text = "50.0"
        replenish_sv_weight.setMinIndex(20.0)
        replenish_sv_weight.setMaxIndex(150.0)
        replenish_sv_weight.setNowIndex(50.0)

    }

    override fun initListener() {
        super.initListener()
        replenish_sv_weight.setOnScaleChangeListener {
            replenish_tv_weight.text = it.toString()
        }
        replenish_sv_height.setOnScaleChangeListener {
            // Height is cut to a whole number with toInt, so 170.9 shows as 170, while weight
            // keeps the value's own string form.
            replenish_tv_height.text = it.toInt().toString()
        }
        replenish_tv_next.setOnClickListener {
            // The values sent on come from the labels, not the scales, so they are exactly what
            // the user sees.
            val height = replenish_tv_height.text.toString()
            val weight = replenish_tv_weight.text.toString()

            (requireActivity() as ReplenishProfileActivity).stepTwoComplete(height,weight)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): ReplenishStepTwoFragment {
            return ReplenishStepTwoFragment()
        }
    }
}
