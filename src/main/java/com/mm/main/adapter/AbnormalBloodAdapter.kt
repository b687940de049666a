package com.mm.main.adapter

import c.c.a.c.f1
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.BloodPressureBean
import com.mm.main.R

class AbnormalBloodAdapter : BaseQuickAdapter<BloodPressureBean, BaseViewHolder>(R.layout.item_blood_abnormal) {
    override fun convert(holder: BaseViewHolder, item: BloodPressureBean) {
        // max is printed before min, so max 140 and min 90 show as "140/90 mmHg".
        holder.setText(R.id.item_tv_blood, "${item.max}/${item.min} mmHg")
        holder.setText(R.id.item_tv_status, item.getLevelName())
        holder.setText(R.id.item_tv_date, f1.R0(item.start, "MM-dd"))
    }


}
