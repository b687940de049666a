/*
 * Binds one tile of the personal-centre statistics selector, with type 0 for duration, 1 for count
 * and 2 for calories. The selected flag decides the colours: a selected tile gets a background
 * specific to its type and white text, while an unselected tile gets a common background with grey
 * text. The second when then fills the label, unit and value, which do not depend on selection.
 */
package com.mm.main.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.SportStatisticalTypeBean
import com.mm.main.R

/**
 * description : 个人中心：运动数据统计适配器
 */

class SportStatisticalAdapter : BaseQuickAdapter<SportStatisticalTypeBean, BaseViewHolder>(R.layout.item_sport_statistical) {
    override fun convert(holder: BaseViewHolder, item: SportStatisticalTypeBean) {
        // Both branches set all three text colours, because a recycled holder would otherwise keep
        // the colours of the tile it showed before.
        if (item.selected) {
            // A selected item whose type is not 0–2 gets no new background here and keeps whatever
            // background the view already had.
            when (item.type) {
                0 -> { //时长
                    holder.setBackgroundResource(R.id.item_clv_container, R.drawable.component_shape_gray_green_corner)
                }
                1 -> { //次数
                    holder.setBackgroundResource(R.id.item_clv_container, R.drawable.component_shape_blue_corner)
                }
                2 -> { //卡路里
                    holder.setBackgroundResource(R.id.item_clv_container, R.drawable.component_shape_orange_corner)
                }
            }
            holder.setTextColor(R.id.item_tv_sport_type, Color.parseColor("#FFFFFF"))
            holder.setTextColor(R.id.item_tv_sport_value, Color.parseColor("#FFFFFF"))
            holder.setTextColor(R.id.item_tv_sport_unit, Color.parseColor("#FFFFFF"))

        } else {
            holder.setBackgroundResource(R.id.item_clv_container, R.drawable.component_shape_common_corner)
            holder.setTextColor(R.id.item_tv_sport_type, Color.parseColor("#666666"))
            holder.setTextColor(R.id.item_tv_sport_value, Color.parseColor("#333333"))
            holder.setTextColor(R.id.item_tv_sport_unit, Color.parseColor("#333333"))

        }
        // A type other than 0–2 sets none of the three texts here. Duration shows item.value as it
        // is, with a minute unit; count and calories pass it through toInt() before display.
        when (item.type) {
            0 -> { //时长
                holder.setText(R.id.item_tv_sport_type, context.getString(R.string.str_sport_duration))
                holder.setText(R.id.item_tv_sport_unit, context.getString(R.string.str_common_minute_unit))
                holder.setText(R.id.item_tv_sport_value, "${item.value}")
            }
            1 -> { //次数
                holder.setText(R.id.item_tv_sport_type, context.getString(R.string.str_sport_count))
                holder.setText(R.id.item_tv_sport_unit, context.getString(R.string.str_common_count_unit))
                holder.setText(R.id.item_tv_sport_value, "${item.value.toInt()}")
            }
            2 -> { //卡路里
                holder.setText(R.id.item_tv_sport_type, context.getString(R.string.str_sport_koal))
                holder.setText(R.id.item_tv_sport_unit, context.getString(R.string.str_common_koal_unit))
                holder.setText(R.id.item_tv_sport_value, "${item.value.toInt()}")
            }
        }
    }
}
