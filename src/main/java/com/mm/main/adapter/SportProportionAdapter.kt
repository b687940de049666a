/*
 * Binds one ranked row of a sport-share list. sportType picks the sport name, and the row's
 * position picks either a medal image or a plain rank number. statisticalType picks how the value
 * is formatted, and the row shows it next to its percentage. The rank comes only from the holder's
 * layout position, so the rank shown follows list order; the adapter does no sorting itself.
 */
package com.mm.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.SportProportionDetailBean
import com.mm.main.R

/**
 * description : 运动详情-：运动分配占比
 */
class SportProportionAdapter : BaseQuickAdapter<SportProportionDetailBean, BaseViewHolder>(R.layout.item_sport_proportion) {
    override fun convert(holder: BaseViewHolder, item: SportProportionDetailBean) {
        var title = ""
        var value = ""
        // A sportType outside 2–7 leaves the title empty.
        when (item.sportType) {
            2 -> { //室内跑步
                title = context.getString(R.string.str_record_type_indoor)
            }
            3 -> { //自由健身
                title = context.getString(R.string.str_record_type_free)
            }
            4 -> { //椭圆机
                title = context.getString(R.string.str_record_type_elliptical)
            }
            5 -> { //跳绳
                title = context.getString(R.string.str_record_type_jump)
            }
            6 -> { //划船机
                title = context.getString(R.string.str_record_type_boating)
            }
            7 -> { //高尔夫
                title = context.getString(R.string.str_record_type_golf)
            }
        }
        // Layout position is zero-based, so adding 1 gives the rank. Position 0 becomes rank 1 and
        // gets the gold drawable; position 3 becomes rank 4 and shows the text "4".
        val position = holder.layoutPosition + 1
        val ivID by lazy {
            when (position) {
                1 -> R.drawable.ic_gold_first
                2 -> R.drawable.ic_gold_second
                3 -> R.drawable.ic_gold_third
                else -> 0
            }
        }
        // Both branches set the visibility of the medal view and the number view, because a
        // recycled holder may still show the other one.
        if (ivID != 0) {  //显示金牌银牌
            holder.setVisible(R.id.proportion_iv_gold, true)
            holder.setGone(R.id.proportion_tv_num, true)
            holder.setImageResource(R.id.proportion_iv_gold, ivID)
        } else {

            holder.setGone(R.id.proportion_iv_gold, true)
            holder.setVisible(R.id.proportion_tv_num, true)
            holder.setText(R.id.proportion_tv_num, "$position")
        }
        holder.setText(R.id.proportion_tv_title, title)

        // Each format string receives the value as a String argument. Duration keeps the full text
        // of item.value, while count and calories pass it through toInt() first. An unmatched
        // statisticalType leaves the value text empty.
        when (item.statisticalType) {
            0 -> { //时长
                value = String.format(context.getString(R.string.str_proportion_duration_value), "${item.value}")
            }
            1 -> { //次数
                value = String.format(context.getString(R.string.str_proportion_count_value), "${item.value.toInt()}")
            }
            2 -> { //卡路里
                value = String.format(context.getString(R.string.str_proportion_koal_value), "${item.value.toInt()}")
            }
        }
        holder.setText(R.id.proportion_tv_value, value)
        // The title variable is reused for the percentage text only after the sport name has been
        // set on its own view.
        title = String.format(context.getString(R.string.str_proportion_precent), "${item.percent}")
        holder.setText(R.id.proportion_tv_precent, title)
    }
}
