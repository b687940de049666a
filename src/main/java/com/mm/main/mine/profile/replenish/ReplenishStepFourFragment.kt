/*
 * Fourth wizard page: a yes/no choice between two toggles. The complete button sends the answer to
 * the host activity only after one of them has been picked.
 */
package com.mm.main.mine.profile.replenish

import android.graphics.Color
import com.mm.components.base.BaseFragment
import com.mm.main.R
import kotlinx.android.synthetic.main.fragment_replenish_profile_step_four.*

class ReplenishStepFourFragment : BaseFragment() {

    // Stays false until either toggle is tapped, which keeps the complete button inert before
    // that.
    private var mSelected: Boolean = false

    companion object {
        fun newInstance() = ReplenishStepFourFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_replenish_profile_step_four
    }

    override fun initListener() {
        super.initListener()
        blood_tv_yes.setOnClickListener {
            chooseYes()
        }
        blood_tv_no.setOnClickListener {
            chooseNo()
        }
        replenish_tv_complete.setOnClickListener {
            // Sends true when the yes toggle is the selected one, and false after "no" was chosen.
            if (!mSelected) return@setOnClickListener
            (requireActivity() as ReplenishProfileActivity)
                .stepFourComplete(blood_tv_yes.isSelected)
        }
    }

    // Selects "no" and deselects "yes", swaps their text colours, and gives the complete button
    // its green background to show it is now active.
    private fun chooseNo() {
        mSelected = true
        blood_tv_yes.isSelected = false
        blood_tv_yes.setTextColor(Color.parseColor("#999999"))
        blood_tv_no.isSelected = true
        blood_tv_no.setTextColor(Color.parseColor("#FFFFFF"))
        replenish_tv_complete.setBackgroundResource(R.drawable.component_shape_green_corner)
    }

    private fun chooseYes() {
        mSelected = true
        blood_tv_yes.isSelected = true
        blood_tv_yes.setTextColor(Color.parseColor("#FFFFFF"))
        blood_tv_no.isSelected = false
        blood_tv_no.setTextColor(Color.parseColor("#999999"))
        replenish_tv_complete.setBackgroundResource(R.drawable.component_shape_green_corner)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
