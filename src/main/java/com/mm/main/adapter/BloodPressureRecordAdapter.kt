/*
 * Binds blood-pressure readings to list rows with the level name, and formats the start time
 * according to the mode set by setDateType.
 */
package com.mm.main.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.BloodPressureBean
import com.mm.main.R

class BloodPressureRecordAdapter :
    BaseQuickAdapter<BloodPressureBean, BaseViewHolder>(R.layout.item_blood_pressure) {

    private var mDateType: Int = 0

    fun setDateType(dateType: Int) {
        mDateType = dateType
    }

    override fun convert(holder: BaseViewHolder, item: BloodPressureBean) {
        // For example, max 120 and min 80 render as 120/80 mmHg.
        holder.setText(R.id.item_tv_blood, "${item.max}/${item.min} mmHg")
        holder.setText(R.id.item_tv_status, item.levelName)
        // Mode 0 gives the clock time; any other mode gives the month-day date.
        if (mDateType == 0) {
            holder.setText(R.id.item_tv_date, item.start?.let { TimeUtils.millis2String(it.toLong(), "HH:mm") })
        } else {
            holder.setText(R.id.item_tv_date, item.start?.let { TimeUtils.millis2String(it.toLong(), "MM-dd") })
        }
    }
}
