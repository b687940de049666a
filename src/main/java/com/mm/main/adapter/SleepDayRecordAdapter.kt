/*
 * Binds one sleep day-record row into the shared common item layout. The item's type chooses the
 * icon, and the title and date text are taken straight from the item.
 */
package com.mm.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.DayRecordBean
import com.mm.main.R

class SleepDayRecordAdapter : BaseQuickAdapter<DayRecordBean, BaseViewHolder>(R.layout.item_common_view) {
    override fun convert(holder: BaseViewHolder, item: DayRecordBean) {
        var ivIcon = 0
        // Types outside 0 to 3 leave ivIcon at 0, and that 0 is passed on as the image resource
        // id.
        when (item.type) {
            0 -> {
                ivIcon = R.drawable.ic_sleep_record_week_icon
            }
            1 -> {
                ivIcon = R.drawable.ic_sleep_record_move_icon
            }
            2 -> {
                ivIcon = R.drawable.ic_sleep_record_light_icon
            }
            3 -> {
                ivIcon = R.drawable.ic_sleep_record_deep_icon
            }
        }
        holder.setImageResource(R.id.common_iv_icon, ivIcon)
        holder.setText(R.id.common_iv_title, item.typeName)
        holder.setText(R.id.common_tv_date, item.desc)
    }
}
