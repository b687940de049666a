/*
 * Deprecated fragment for picking weight and body-fat values on two scale views. Each scale change
 * is formatted with m0.b(value, 1), stored in a companion field and shown in the matching text
 * view. Because the values live in the companion object, every instance shares them and they
 * persist while the process lives. They start at "59.0" and "25.0".
 */
package com.mm.main.health.weight

import c.c.a.c.m0
import c.k.b.l_2

import com.mm.components.base.BaseFragment
import com.mm.data.bean.app.WeightRecordBean
import com.mm.main.R

import kotlinx.android.synthetic.main.fragment_weight_detail.*

/**
 * 体重记录详情 fragment（已废弃）
 */
@Deprecated("")
class WeightDetailFragment : BaseFragment() {

    companion object {
        var mFatPrecentValue: String = "25.0"
        var mWeightValue: String = "59.0"

        /**
         * Returns a new fragment with no arguments set; the user parameter is not read.
         */
        fun newInstance(user: l_2?): WeightDetailFragment {
            val fragment = WeightDetailFragment()
            return fragment
        }
    }

    var mWeightRecordBean: WeightRecordBean? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_weight_detail
    }

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()
        // The listener overwrites the shared companion value, so the last scale change made in any
        // instance is what a later instance starts from.
        detail_sv_weight.setOnScaleChangeListener {
            mWeightValue = m0.b(it, 1)
            detail_tv_weight_value.text = mWeightValue
        }
        detail_sv_fat.setOnScaleChangeListener {
            mFatPrecentValue = m0.b(it, 1)
            detail_tv_fat_value.text = mFatPrecentValue
        }
    }

    override fun initView() {
        super.initView()
    }

    private fun initRuleValue() {
        detail_sv_weight.setNowIndex(mWeightValue.toDouble())
        detail_tv_weight_value.text = mWeightValue
        detail_sv_fat.setNowIndex(mFatPrecentValue.toDouble())
        detail_tv_fat_value.text = mFatPrecentValue
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
