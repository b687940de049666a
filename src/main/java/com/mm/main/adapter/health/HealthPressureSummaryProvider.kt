/*
 * Draws the pressure summary card and opens the health index screen on tap. HealthSummaryAdapter
 * routes an entity here when its type equals itemViewType. convert reads the data as a
 * SummaryHealthBean and fills the time label and the value label, each only when non-null.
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

class HealthPressureSummaryProvider : BaseItemProvider<HealthProviderEntity<Any>>() {
    /**
     * Used both for routing entities to this provider and as the KEY_HEALTH_INDEX extra in
     * onClick.
     */
    override val itemViewType: Int
        get() = 105

    override val layoutId: Int
        get() = R.layout.item_health_pressure_summary

    override fun convert(helper: BaseViewHolder, item: HealthProviderEntity<Any>) {
        if (ObjectUtils.isEmpty(item.data))
            return
        // An entity of this type must carry a SummaryHealthBean, or the cast throws.
        val bean = item.data as SummaryHealthBean
        // Shows hour:minute for a reading taken today, and month/day otherwise.
        bean.time?.apply {
            val date = DateUtils.millisToDate(this)
            if (DateUtils.isToday(date)) {
                helper.setText(R.id.pressure_tv_time, DateUtils.formatDate(date, "HH:mm"))
            } else {
                helper.setText(R.id.pressure_tv_time, DateUtils.formatDate(date, "MM/dd"))
            }
        }
        bean.value?.apply {
            helper.setText(R.id.pressure_tv_value, "${this}")
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: HealthProviderEntity<Any>, position: Int) {
        DRouter.build("/health/index")
            .putExtra("KEY_HEALTH_INDEX", itemViewType)
            .start()
    }
}
