/*
 * Binds the blood-pressure level legend: each row shows a level name with its high and low
 * pressure bounds, and picks a coloured status background from the numeric level, 0 to 5.
 */
package com.mm.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.BloodPressureLevelBean
import com.mm.main.R

class BloodPressureLevelAdapter :
    BaseQuickAdapter<BloodPressureLevelBean, BaseViewHolder>(R.layout.item_blood_press_level) {

    override fun convert(holder: BaseViewHolder, item: BloodPressureLevelBean) {
        holder.setText(R.id.level_tv_status, item.levelName)
        // max fills the high-pressure column and min the low-pressure column, both shown exactly
        // as the bean holds them.
        holder.setText(R.id.level_tv_press_high, item.max)
        holder.setText(R.id.level_tv_press_low, item.min)
        // A level outside 0 to 5 matches no branch and sets no background.
        when (item.level) {
            //低血压
            0 -> {
                holder.setBackgroundResource(R.id.level_iv_status, R.drawable.shape_type_low)
            }

            //理想血压
            1 -> {
                holder.setBackgroundResource(R.id.level_iv_status, R.drawable.shape_type_normal)
                // Only level 1 writes the joining word between the two bounds; the other levels
                // leave that view's text unset.
                holder.setText(
                    R.id.level_tv_press_and, context.getString(R.string.str_blood_pressure_and)
                )
            }
            //正常高值
            2 -> {
                holder.setBackgroundResource(
                    R.id.level_iv_status, R.drawable.shape_type_normal_high
                )
            }
            //轻度高血压
            3 -> {
                holder.setBackgroundResource(R.id.level_iv_status, R.drawable.shape_type_mild)
            }
            //中度高血压
            4 -> {
                holder.setBackgroundResource(R.id.level_iv_status, R.drawable.shape_type_medium)
            }
            //重度高血压
            5 -> {
                holder.setBackgroundResource(R.id.level_iv_status, R.drawable.shape_type_serious)
            }
        }
    }
}
