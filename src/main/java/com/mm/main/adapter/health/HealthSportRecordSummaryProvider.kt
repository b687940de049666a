/*
 * Draws the sport record summary card from a SummaryHealthBean, filling the time and value labels.
 * HealthSummaryAdapter routes an entity here when its type equals itemViewType. Unlike the other
 * summary cards, its click handler does no routing.
 */
package com.mm.main.adapter.health

import android.view.View
import com.mm.common.util.DateUtils
import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.SummaryHealthBean
import com.mm.main.R
import com.mm.main.bean.HealthProviderEntity

class HealthSportRecordSummaryProvider : BaseItemProvider<HealthProviderEntity<Any>>() {
    /**
     * Must equal HealthProviderEntity.type of the sport record items for the adapter to pick this
     * provider.
     */
    override val itemViewType: Int
        get() = 107

    override val layoutId: Int
        get() = R.layout.item_health_sport_record_summary

    override fun convert(helper: BaseViewHolder, item: HealthProviderEntity<Any>) {
        if (ObjectUtils.isEmpty(item.data))
            return
        // The cast throws if the data is not a SummaryHealthBean.
        val bean = item.data as SummaryHealthBean
        // Shows hour:minute for today and month/day for earlier records.
        bean.time?.apply {
            val date = DateUtils.millisToDate(this)
            if (DateUtils.isToday(date)) {
                helper.setText(R.id.sport_tv_time, DateUtils.formatDate(date, "HH:mm"))
            } else {
                helper.setText(R.id.sport_tv_time, DateUtils.formatDate(date, "MM/dd"))
            }
        }
        bean.value?.apply {
            helper.setText(R.id.sport_tv_value, "${this}")
        }
    }

    /**
     * Taps on this card do nothing, whereas the other summary cards route to /health/index.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: HealthProviderEntity<Any>, position: Int) {
    }
}
