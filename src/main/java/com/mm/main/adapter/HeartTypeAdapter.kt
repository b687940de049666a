/*
 * Renders heart-rate summary tiles for average range, resting, low and high values. A selected
 * tile gets a red rounded background with white text, and an unselected one gets a neutral
 * background with grey text. Selection comes only from each bean's selected flag, and the adapter
 * never changes that flag.
 */
package com.mm.main.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.HeartTypeBean
import com.mm.main.R

// 心率类型
class HeartTypeAdapter : BaseQuickAdapter<HeartTypeBean, BaseViewHolder>(R.layout.item_heart_type) {


    override fun convert(holder: BaseViewHolder, item: HeartTypeBean) {
        // Both branches set the background and all three text colors, so a recycled row never
        // keeps another tile's styling.
        if (item.selected) {
            holder.setBackgroundResource(R.id.item_clv_container, R.drawable.component_shape_red_corner)
            // 白色
            holder.setTextColor(R.id.item_tv_heart_type, Color.parseColor("#FFFFFF"))
            holder.setTextColor(R.id.item_tv_heart_value, Color.parseColor("#FFFFFF"))
            holder.setTextColor(R.id.item_tv_heart_unit, Color.parseColor("#FFFFFF"))
        } else {
            holder.setBackgroundResource(R.id.item_clv_container, R.drawable.component_shape_common_corner)
            // 默认
            holder.setTextColor(R.id.item_tv_heart_type, Color.parseColor("#666666"))
            holder.setTextColor(R.id.item_tv_heart_value, Color.parseColor("#333333"))
            holder.setTextColor(R.id.item_tv_heart_unit, Color.parseColor("#333333"))
        }
        // Type 0 shows a min–max range, while types 1 to 3 show the single value field; any other
        // type leaves the type and value text unset.
        when (item.type) {
            0 -> {
                holder.setText(R.id.item_tv_heart_type, context.getString(R.string.str_heart_averae))
                // The range format receives min first, then max.
                holder.setText(R.id.item_tv_heart_value, String.format(context.getString(R.string.str_common_miax_value), item.min, item.max))
            }
            1 -> {
                holder.setText(R.id.item_tv_heart_type, context.getString(R.string.str_heart_rest))
                holder.setText(R.id.item_tv_heart_value, item.value.toString())
            }

            2 -> {
                holder.setText(R.id.item_tv_heart_type, context.getString(R.string.str_heart_low))
                holder.setText(R.id.item_tv_heart_value, item.value.toString())
            }

            3 -> {
                holder.setText(R.id.item_tv_heart_type, context.getString(R.string.str_heart_high))
                holder.setText(R.id.item_tv_heart_value, item.value.toString())
            }
        }
    }
}
