/*
 * Binds each StepRecordBean row into the shared common item layout. The row gets a fixed step
 * icon, a title that puts the step count into a format string resource, and a date made by f1.R0
 * from the record time with pattern "MM-dd".
 */
package com.mm.main

import c.c.a.c.f1

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.StepRecordBean

class StepRecordAdapter : BaseQuickAdapter<StepRecordBean, BaseViewHolder>(
    R.layout.item_common_view
) {

    override fun convert(holder: BaseViewHolder, item: StepRecordBean) {
        holder.setImageResource(R.id.common_iv_icon, R.drawable.ic_step_record_icon)
            .setText(
                R.id.common_iv_title,
                String.format(context.getString(R.string.str_step_recourd_unit), item.step)
            ).setText(R.id.common_tv_date, f1.R0(item.time, "MM-dd"))
    }
}
