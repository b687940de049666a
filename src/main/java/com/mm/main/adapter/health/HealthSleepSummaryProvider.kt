/*
 * Draws the sleep summary card and opens the health index screen on tap. HealthSummaryAdapter
 * routes an entity here when its type equals itemViewType. convert casts the data to SummarySleep
 * and fills three separate labels for time, hours and minutes. Each label is written only when its
 * field is non-null.
 */
package com.mm.main.adapter.health

import android.view.View
import com.mm.common.util.DateUtils
import com.blankj.utilcode.util.ObjectUtils
import com.didi.drouter.api.DRouter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.SummarySleep
import com.mm.main.R
import com.mm.main.bean.HealthProviderEntity

class HealthSleepSummaryProvider : BaseItemProvider<HealthProviderEntity<Any>>() {
    /**
     * This number routes entities to this card and is sent as KEY_HEALTH_INDEX on click.
     */
    override val itemViewType: Int
        get() = 102

    override val layoutId: Int
        get() = R.layout.item_health_sleep_summary

    override fun convert(helper: BaseViewHolder, item: HealthProviderEntity<Any>) {
        if (ObjectUtils.isEmpty(item.data))
            return
        // The cast throws if the data is not a SummarySleep.
        val sleep = item.data as SummarySleep
        // Today's record shows hour:minute, and older ones show month/day.
        sleep.time?.apply {
            val date = DateUtils.millisToDate(this)
            if (DateUtils.isToday(date)) {
                helper.setText(R.id.sleep_tv_time, DateUtils.formatDate(date, "HH:mm"))
            } else {
                helper.setText(R.id.sleep_tv_time, DateUtils.formatDate(date, "MM/dd"))
            }
        }
        // Hours and minutes go into separate views. For example, hour 7 and minute 30 show as "7"
        // and "30".
        sleep.hour?.apply {
            helper.setText(R.id.sleep_tv_hour, "${this}")
        }
        sleep.minute?.apply {
            helper.setText(R.id.sleep_tv_minutes, "${this}")
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: HealthProviderEntity<Any>, position: Int) {
        DRouter.build("/health/index")
            .putExtra("KEY_HEALTH_INDEX", itemViewType)
            .start()
    }
}
