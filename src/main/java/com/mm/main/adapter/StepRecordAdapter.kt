/*
 * Binds each StepRecordBean into the shared common item layout, showing a fixed step icon, a title
 * built from the step count, and the record time as two-digit month and day.
 */
package com.mm.main.adapter

import com.mm.common.util.DateUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.StepRecordBean
import com.mm.main.R

class StepRecordAdapter : BaseQuickAdapter<StepRecordBean, BaseViewHolder>(R.layout.item_common_view) {
    override fun convert(holder: BaseViewHolder, item: StepRecordBean) {
        holder.setImageResource(R.id.common_iv_icon, R.drawable.ic_step_record_icon)
        // The step count fills the placeholder in a localized string resource, so the wording
        // around the number comes from resources.
        holder.setText(R.id.common_iv_title, String.format(context.getString(R.string.str_step_recourd_unit), item.step))
        holder.setText(R.id.common_tv_date, DateUtils.formatTime(item.time, "MM-dd"))
    }
}
