/*
 * Binds each abnormal blood-pressure reading into a row: max/min pressure in mmHg, its level name
 * and the day it started.
 */
package com.mm.main.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.BloodPressureBean
import com.mm.main.R

class AbnormalBloodAdapter : BaseQuickAdapter<BloodPressureBean, BaseViewHolder>(R.layout.item_blood_abnormal) {
    override fun convert(holder: BaseViewHolder, item: BloodPressureBean) {
        holder.setText(R.id.item_tv_blood, "${item.max}/${item.min} mmHg")
        holder.setText(R.id.item_tv_status, item.levelName)
        // A null start falls back to millisecond 0, and the month-day pattern drops the year.
        holder.setText(R.id.item_tv_date, TimeUtils.millis2String(item.start ?: 0L, "MM-dd"))
    }


}
