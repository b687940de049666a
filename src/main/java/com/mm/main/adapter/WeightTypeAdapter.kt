/*
 * Binds weight-range cards whose colours follow the selected flag and whose labels follow the
 * type. Type 0 is body weight, shown as a raw min-max range, and type 1 is fat percentage, shown
 * as whole-number percent.
 */
package com.mm.main.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.WeightTypeBean
import com.mm.main.R

class WeightTypeAdapter : BaseQuickAdapter<WeightTypeBean, BaseViewHolder>(R.layout.item_weight_type) {
    override fun convert(holder: BaseViewHolder, item: WeightTypeBean) {
        holder.getView<TextView>(R.id.item_tv_weight_value).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        holder.getView<TextView>(R.id.item_tv_weight_unit).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        // Both branches set the background and all three text colours, so a reused holder never
        // keeps the other state's styling.
        if (item.selected) {
            holder.setBackgroundResource(R.id.item_clv_container, R.drawable.component_shape_corner_green)
            holder.setTextColor(R.id.item_tv_weight_type, Color.parseColor("#FFFFFF"))
            holder.setTextColor(R.id.item_tv_weight_value, Color.parseColor("#FFFFFF"))
            holder.setTextColor(R.id.item_tv_weight_unit, Color.parseColor("#FFFFFF"))
        } else {
            holder.setBackgroundResource(R.id.item_clv_container, R.drawable.component_shape_common_corner)
            holder.setTextColor(R.id.item_tv_weight_type, Color.parseColor("#666666"))
            holder.setTextColor(R.id.item_tv_weight_value, Color.parseColor("#333333"))
            holder.setTextColor(R.id.item_tv_weight_unit, Color.parseColor("#333333"))
        }
        when (item.type) {
            0 -> {
                holder.setText(R.id.item_tv_weight_type, context.getString(R.string.str_health_weight))
                holder.setText(R.id.item_tv_weight_unit, context.getString(R.string.str_common_weight_unit))
                holder.setText(R.id.item_tv_weight_value, "${item.min}-${item.max}")
            }
            1 -> {
                holder.setText(R.id.item_tv_weight_type, context.getString(R.string.str_weight_fat_precent_title))
                holder.setText(R.id.item_tv_weight_unit, context.getString(R.string.str_common_fat_unit))
                // Each bound goes through its decimal string before the point moves two places, so
                // a min of 0.18 shows as 18. Multiplying the double 0.29 by 100 would give
                // 28.999999999999996 and truncate to 28. toInt drops any digits past the second
                // decimal place.
                holder.setText(R.id.item_tv_weight_value, "${item.min.toString().toBigDecimal().movePointRight(2).toInt()}-${item.max.toString().toBigDecimal().movePointRight(2).toInt()}")
            }
        }
    }
}
