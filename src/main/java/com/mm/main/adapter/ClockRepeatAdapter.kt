/*
 * Lists sleep-clock repeat options, showing each title in purple when selected and grey otherwise.
 * The colour is only set in convert, so toggling an option needs that row to be rebound.
 */
package com.mm.main.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.main.R
import com.mm.main.bean.SleepClockRepeatBean

class ClockRepeatAdapter :
    BaseQuickAdapter<SleepClockRepeatBean, BaseViewHolder>(R.layout.item_clock_repeat) {

    override fun convert(holder: BaseViewHolder, item: SleepClockRepeatBean) {
        holder.setText(R.id.repeat_tv_title, item.title)
        if (item.selected) {
            holder.setTextColor(R.id.repeat_tv_title, Color.parseColor("#8E5CFF"))
        } else {
            holder.setTextColor(R.id.repeat_tv_title, Color.parseColor("#666666"))
        }
    }
}
