/*
 * Shows one weight record as two scale views with text labels, weight and body-fat rate, and lets
 * the user drag either scale to change its value. newInstance stores the record's JSON text in the
 * arguments. initData parses it back into a WeightRecordBean, copies its two values into the
 * companion strings, and then pushes those strings into the scales and labels. The strings live in
 * the companion object, so every instance shares them and they outlast the fragment; when no
 * record is passed, the last values, or the defaults, are shown.
 */
package com.mm.main.health.record

import android.graphics.Typeface
import android.os.Bundle
import com.blankj.utilcode.util.NumberUtils
import com.google.gson.JsonObject
import com.mm.common.util.JsonUtils
import com.mm.components.base.BaseFragment
import com.mm.data.bean.app.WeightRecordBean
import com.mm.main.R
import kotlinx.android.synthetic.main.fragment_weight_detail.*

class WeightDetailFragment : BaseFragment() {
    var mWeightRecordBean: WeightRecordBean? = null

    companion object {
        var mWeightValue: String = "59.0"
        var mFatPrecentValue: String = "25.0"

        fun newInstance(bean: JsonObject?): WeightDetailFragment {
            //将传递的数据添加到绑定中
            val args = Bundle().apply {
                // With a null bean the bundle stays empty, so initData finds no record string
                // under the key.
                bean?.apply {
                    putString("KEY_RECORD_DETAIL", bean.toString())
                }
            }
            val fragment = WeightDetailFragment()
            //将参数设置给fragment
            fragment.arguments = args
            return fragment
        }
    }


    private fun initBold() {
        detail_tv_weight_title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        detail_tv_fat_title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_weight_detail
    }

    override fun initData() {
        super.initData()
        mWeightRecordBean = JsonUtils.fromJson(
            arguments?.getString("KEY_RECORD_DETAIL")
            , WeightRecordBean::class.java
        )

        mWeightRecordBean?.apply {
            // The record's values are copied into the shared strings so initRuleValue shows them;
            // for example, a weight of 62.5 becomes "62.5".
            mWeightValue = mWeightRecordBean?.weight.toString()
            mFatPrecentValue = mWeightRecordBean?.bodyFatRate.toString()
        }
        initRuleValue()
    }

    private fun initRuleValue() {
        // The scale and its label are fed from the same string, so they start out matching.
        detail_sv_weight.setNowIndex(mWeightValue.toDouble())
        detail_tv_weight_value.text = mWeightValue

        detail_sv_fat.setNowIndex(mFatPrecentValue.toDouble())
        detail_tv_fat_value.text = mFatPrecentValue
    }

    override fun initListener() {
        super.initListener()

        detail_sv_weight.setOnScaleChangeListener {
            // The dragged value is rounded to one decimal, for example 59.04 becomes "59.0", and
            // that text is stored for both the shared value and the label.
            mWeightValue = NumberUtils.format(it, 1)
            detail_tv_weight_value.text = mWeightValue
        }

        detail_sv_fat.setOnScaleChangeListener {
            mFatPrecentValue = NumberUtils.format(it, 1)
            detail_tv_fat_value.text = mFatPrecentValue
        }
    }

    override fun initView() {
        super.initView()

        initBold()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
