/*
 * Binds heart-rate abnormality warnings to list rows, showing the min–max range, the start time
 * and a level label.
 */
package com.mm.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.AbnormalBean
import com.mm.main.R

// 心率异常预警
class HeartAbnormalAdapter : BaseQuickAdapter<AbnormalBean, BaseViewHolder>(R.layout.item_heart_abnormal) {


    override fun convert(holder: BaseViewHolder, item: AbnormalBean) {
        // The format string receives min first, then max.
        holder.setText(R.id.item_tv_value, String.format(context.getString(R.string.str_heart_abnormal_value), item.min, item.max))
        holder.setText(R.id.item_tv_date, item.start)
        // Level 1 selects the low label and level 2 the high label; any other level leaves the
        // label text untouched.
        when(item.level) {
            1 -> {
                holder.setText(R.id.item_tv_level, context.getString(R.string.str_heart_level_low))
            }
            2 -> {
                holder.setText(R.id.item_tv_level, context.getString(R.string.str_heart_level_high))
            }
        }
    }
}
