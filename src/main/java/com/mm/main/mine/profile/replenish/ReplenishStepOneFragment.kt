/*
 * First wizard page: picks a gender tab and a birth date, and passes both to the host activity
 * when next is tapped.
 */
package com.mm.main.mine.profile.replenish

import com.mm.components.base.BaseFragment
import com.mm.main.R
import kotlinx.android.synthetic.main.fragment_replenish_profile_step_one.*

class ReplenishStepOneFragment : BaseFragment() {

    private lateinit var mSexTitles: Array<String>

    companion object {
        fun newInstance() = ReplenishStepOneFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_replenish_profile_step_one
    }

    override fun initData() {
        super.initData()
        // The array order fixes the tab indexes: man is 0 and women is 1.
        mSexTitles = arrayOf(getString(R.string.str_profile_sex_man), getString(R.string.str_profile_sex_women))
        replenish_tb_sex.setTabData(mSexTitles)
    }

    override fun initView() {
        super.initView()
        replenish_picker_day.apply {
            // earliest selectable birth date: 1920-01-01 00:00 (UTC+8)
            setMinMillisecond(-1577952000000)
            // Birth dates later than the moment this view is set up cannot be selected.
            setMaxMillisecond(System.currentTimeMillis())
        }

    }

    override fun initListener() {
        super.initListener()
        replenish_tv_next.setOnClickListener {
            // The selected tab index itself is sent as the gender value.
            val sex = replenish_tb_sex.currentTab
            val birth = replenish_picker_day.millisecond
            (requireActivity() as ReplenishProfileActivity).stepOneComplete(sex, birth)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
