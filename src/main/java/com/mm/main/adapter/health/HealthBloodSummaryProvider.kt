/*
 * Draws the blood pressure summary card in the health summary list and opens the health index
 * screen when the card is tapped. HealthSummaryAdapter sends an entity here when its type equals
 * itemViewType. convert reads the entity's data as a SummaryBloodPressure and fills the time and
 * value labels. onClick passes the same type number along as a route extra.
 */
package com.mm.main.adapter.health

import android.view.View
import com.mm.common.util.DateUtils
import com.blankj.utilcode.util.ObjectUtils
import com.didi.drouter.api.DRouter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.SummaryBloodPressure
import com.mm.main.R
import com.mm.main.bean.HealthProviderEntity

class HealthBloodSummaryProvider : BaseItemProvider<HealthProviderEntity<Any>>() {
    /**
     * Must match HealthProviderEntity.type for the items this provider binds, and it is also the
     * KEY_HEALTH_INDEX value sent on click.
     */
    override val itemViewType: Int
        get() = 101

    override val layoutId: Int
        get() = R.layout.item_health_blood_summary

    override fun convert(helper: BaseViewHolder, item: HealthProviderEntity<Any>) {
        if (ObjectUtils.isEmpty(item.data))
            return
        // The cast throws if an entity of this type carries any other data class.
        val bp = item.data as SummaryBloodPressure
        // A reading from today shows hour and minute. Older readings show month and day.
        bp.time?.apply {
            val date = DateUtils.millisToDate(this)
            if (DateUtils.isToday(date)) {
                helper.setText(R.id.blood_tv_time, DateUtils.formatDate(date, "HH:mm"))
            } else {
                helper.setText(R.id.blood_tv_time, DateUtils.formatDate(date, "MM/dd"))
            }
        }
        bp.max?.apply {
            // Shows max and min joined by a slash. For example, max 120 and min 80 give 120/80.
            helper.setText(R.id.blood_tv_value, "${this}/${bp.min}")
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: HealthProviderEntity<Any>, position: Int) {
        DRouter.build("/health/index")
            .putExtra("KEY_HEALTH_INDEX", itemViewType)
            .start()
    }
}
