/*
 * Draws the heart summary card and opens the health index screen when it is tapped.
 * HealthSummaryAdapter routes an entity here when its type equals itemViewType. convert then reads
 * the data as a SummaryHealthBean and fills the time label and the value label. Each field is set
 * only when it is non-null.
 */
package com.mm.main.adapter.health

import android.view.View
import com.mm.common.util.DateUtils
import com.blankj.utilcode.util.ObjectUtils
import com.didi.drouter.api.DRouter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.SummaryHealthBean
import com.mm.main.R
import com.mm.main.bean.HealthProviderEntity

class HealthHeartSummaryProvider : BaseItemProvider<HealthProviderEntity<Any>>() {
    /**
     * Must equal the entity type that the adapter returns for these items, and it is reused as the
     * KEY_HEALTH_INDEX extra.
     */
    override val itemViewType: Int
        get() = 103

    override val layoutId: Int
        get() = R.layout.item_health_heart_summary

    override fun convert(helper: BaseViewHolder, item: HealthProviderEntity<Any>) {
        if (ObjectUtils.isEmpty(item.data))
            return
        // Throws if an entity of this type holds data that is not a SummaryHealthBean.
        val bean = item.data as SummaryHealthBean
        // Today's readings show hour:minute, and older ones show month/day.
        bean.time?.apply {
            val date = DateUtils.millisToDate(this)
            if (DateUtils.isToday(date)) {
                helper.setText(R.id.heart_tv_time, DateUtils.formatDate(date, "HH:mm"))
            } else {
                helper.setText(R.id.heart_tv_time, DateUtils.formatDate(date, "MM/dd"))
            }
        }
        bean.value?.apply {
            helper.setText(R.id.heart_tv_value, "${this}")
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: HealthProviderEntity<Any>, position: Int) {
        DRouter.build("/health/index")
            .putExtra("KEY_HEALTH_INDEX", itemViewType)
            .start()
    }
}
