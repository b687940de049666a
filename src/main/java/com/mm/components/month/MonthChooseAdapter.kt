/*
 * Binds each MonthBean to one text cell, drawing the selected month as white text on a green oval
 * and the others as dark grey text on white.
 */
package com.mm.components.month

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.components.R

/**
 * @description 月份选择的适配器
 */
class MonthChooseAdapter : BaseQuickAdapter<MonthBean, BaseViewHolder>(R.layout.item_component_month) {

    override fun convert(holder: BaseViewHolder, item: MonthBean) {
        val tvMonth = holder.getView<TextView>(R.id.tv_month)
        tvMonth.text = item.month
        // Both branches set the background and the text colour, so a recycled cell never keeps the
        // previous item's selected look.
        if (item.selected){
            tvMonth.setBackgroundResource(R.drawable.component_shape_green_oval)
            tvMonth.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            tvMonth.setBackgroundColor(Color.parseColor("#FFFFFF"))
            tvMonth.setTextColor(Color.parseColor("#333333"))
        }
    }
}
