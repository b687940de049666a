/*
 * Draws the oxygen summary card and opens the health index screen on tap. Entities whose type
 * equals itemViewType reach convert. convert casts their data to SummaryHealthBean and writes the
 * time and the value into the card's two labels, skipping whichever is null.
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

class HealthOxgenSummaryProvider : BaseItemProvider<HealthProviderEntity<Any>>() {
    /**
     * Must match HealthProviderEntity.type of the items meant for this card, and it is sent as
     * KEY_HEALTH_INDEX on click.
     */
    override val itemViewType: Int
        get() = 106

    override val layoutId: Int
        get() = R.layout.item_health_oxgen_summary

    override fun convert(helper: BaseViewHolder, item: HealthProviderEntity<Any>) {
        if (ObjectUtils.isEmpty(item.data))
            return
        // The cast fails with an exception if the data is any other class.
        val bean = item.data as SummaryHealthBean
        // Same-day readings show hour:minute. Earlier ones show month/day.
        bean.time?.apply {
            val date = DateUtils.millisToDate(this)
            if (DateUtils.isToday(date)) {
                helper.setText(R.id.oxgen_tv_time, DateUtils.formatDate(date, "HH:mm"))
            } else {
                helper.setText(R.id.oxgen_tv_time, DateUtils.formatDate(date, "MM/dd"))
            }
        }
        bean.value?.apply {
            helper.setText(R.id.oxgen_tv_value, "${this}")
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: HealthProviderEntity<Any>, position: Int) {
        DRouter.build("/health/index")
            .putExtra("KEY_HEALTH_INDEX", itemViewType)
            .start()
    }
}
