/*
 * Third wizard page: a scale picks a whole number that is shown in replenish_tv_wrist. Next sends
 * that number to UserViewModel.claspCalculate. When the result arrives, it is shown in
 * ClaspAdviceDialog, and confirming the dialog passes the same text to the host activity.
 */
package com.mm.main.mine.profile.replenish

import com.mm.core.mvvm.Inject
import com.mm.components.base.BaseFragment
import com.mm.main.R
import com.mm.main.dialog.ClaspAdviceDialog
import com.mm.main.vm.UserViewModel
import kotlinx.android.synthetic.main.fragment_replenish_profile_step_three.*

class ReplenishStepThreeFragment : BaseFragment() {

    @Inject
    lateinit var mUserViewModel: UserViewModel

    companion object {
        fun newInstance() = ReplenishStepThreeFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_replenish_profile_step_three
    }

    override fun initView() {
        super.initView()
        // The scale runs from 80 to 230 and starts at 150.
        replenisht_sv_chest.setMinIndex(80.0)
        replenisht_sv_chest.setMaxIndex(230.0)
        replenisht_sv_chest.setNowIndex(150.0)
    }

    override fun initListener() {
        super.initListener()
        replenisht_sv_chest.setOnScaleChangeListener {
            // The scale value is truncated to an integer for display; for example, 151.7 shows as
            // "151".
            replenish_tv_wrist.text = it.toInt().toString()
        }
        replenish_tv_next.setOnClickListener {
            val wrist = replenish_tv_wrist.text.toString()
            mUserViewModel.claspCalculate(wrist.toInt())
        }
    }

    override fun dataObserver() {
        super.dataObserver()
        // The activity advances only after the dialog is confirmed, and it re-reads the text view,
        // which holds the value that was sent for calculation unless the scale moved meanwhile.
        quickObserveSuccess(mUserViewModel.mclaspCalculateValue) {
            ClaspAdviceDialog.showDialog(requireContext(), it,object :
                ClaspAdviceDialog.OnClickListener {
                override fun onClickConfirm() {
                    val wrist = replenish_tv_wrist.text.toString()
                    (requireActivity() as ReplenishProfileActivity).stepThreeComplete(wrist)
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
