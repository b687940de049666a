/*
 * Binds blood-oxygen records to list rows, showing saturation as a percentage and the record time
 * in a format picked by the mode callers set through setDateType before rows are bound.
 */
package com.mm.main.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.OxgenRecordBean
import com.mm.main.R

class BloodOxygenRecordAdapter :
    BaseQuickAdapter<OxgenRecordBean, BaseViewHolder>(R.layout.item_common_view) {

    private var mDateType: Int = 0

    fun setDateType(dateType: Int) {
        mDateType = dateType
    }

    override fun convert(holder: BaseViewHolder, item: OxgenRecordBean) {
        holder.setImageResource(R.id.common_iv_icon, R.drawable.ic_oxygen_record_icon)
        holder.setText(R.id.common_iv_title, "${item.saturation}%")
        // Mode 0 shows the time of day, such as 08:30; any other value shows month and day, such
        // as 03-14.
        if (mDateType == 0) {
            holder.setText(R.id.common_tv_date, item.time?.let { TimeUtils.millis2String(it.toLong(), "HH:mm") })
        } else {
            holder.setText(R.id.common_tv_date, item.time?.let { TimeUtils.millis2String(it.toLong(), "MM-dd") })
        }
    }
}
