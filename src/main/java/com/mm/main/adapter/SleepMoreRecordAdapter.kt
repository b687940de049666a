/*
 * Binds one sleep period record into the common item layout, with a fixed duration icon, the
 * item's description as the title and its timestamp as a short date.
 */
package com.mm.main.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.PeriodRecordBean
import com.mm.main.R

class SleepMoreRecordAdapter : BaseQuickAdapter<PeriodRecordBean, BaseViewHolder>(R.layout.item_common_view) {
    override fun convert(holder: BaseViewHolder, item: PeriodRecordBean) {
        holder.setImageResource(R.id.common_iv_icon, R.drawable.ic_sleep_record_duration_icon)
        holder.setText(R.id.common_iv_title, item.desc)
        // item.time is read as epoch milliseconds and shown as month-day, so the year is not
        // displayed.
        val dateString = TimeUtils.millis2String(item.time, "MM-dd")
        holder.setText(R.id.common_tv_date, dateString)
    }
}
