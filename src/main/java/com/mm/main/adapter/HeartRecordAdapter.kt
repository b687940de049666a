/*
 * Binds heart-rate history points to a shared icon, title and date row, formatting each point's
 * time according to a date mode.
 */
package com.mm.main.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.HeartRangeBean
import com.mm.main.R

// 心率历史记录
class HeartRecordAdapter : BaseQuickAdapter<HeartRangeBean, BaseViewHolder>(R.layout.item_common_view) {

    /**
     * 0 shows times as hour:minute and any other value shows month-day; setDateType does not
     * notify the adapter, so set it before data is bound.
     */
    private var mDateType: Int = 0

    fun setDateType(dateType: Int) {
        this.mDateType = dateType
    }


    override fun convert(holder: BaseViewHolder, item: HeartRangeBean) {
        holder.setImageResource(R.id.common_iv_icon, R.drawable.ic_heart_record_icon)
        // axisValue is truncated toward zero, e.g. 72.9 is shown as 72.
        holder.setText(R.id.common_iv_title, String.format(context.getString(R.string.str_heart_value_unit), item.axisValue.toInt().toString()))
        holder.setText(R.id.common_tv_date, if (mDateType == 0) TimeUtils.millis2String(item.start,"HH:mm") else TimeUtils.millis2String(item.start,"MM-dd"))
    }
}
