/*
 * Draws today's step summary card and opens the health index screen on tap. HealthSummaryAdapter
 * routes an entity here when its type equals itemViewType. convert casts the data to
 * SummaryToadyStep, sets the step count when it is non-zero, and then sets the time label.
 */
package com.mm.main.adapter.health

import android.view.View
import com.mm.common.util.DateUtils
import com.blankj.utilcode.util.ObjectUtils
import com.didi.drouter.api.DRouter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.SummaryToadyStep
import com.mm.main.R
import com.mm.main.bean.HealthProviderEntity

class HealthStepSummaryProvider : BaseItemProvider<HealthProviderEntity<Any>>() {
    /**
     * This type number routes matching entities here, and the same number is sent on click.
     */
    override val itemViewType: Int
        get() = 109

    override val layoutId: Int
        get() = R.layout.item_health_step_summary

    override fun convert(helper: BaseViewHolder, item: HealthProviderEntity<Any>) {
        if (ObjectUtils.isEmpty(item.data))
            return
        // The cast throws if an entity of this type holds any other data class.
        val step = item.data as SummaryToadyStep
        step.curStep?.apply {
            // A zero step count leaves the value text unchanged.
            if (this != 0)
                helper.setText(R.id.step_tv_value, "${this}")
        }
        step.time?.apply {
            val date = DateUtils.millisToDate(this)
            // Hour:minute is shown when the time falls today, and month/day otherwise.
            if (DateUtils.isToday(date)) {
                helper.setText(R.id.step_tv_time, DateUtils.formatDate(date, "HH:mm"))
            } else {
                helper.setText(R.id.step_tv_time, DateUtils.formatDate(date, "MM/dd"))
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: HealthProviderEntity<Any>, position: Int) {
        // The literal 109 equals itemViewType, so the two must be changed together.
        DRouter.build("/health/index")
            .putExtra("KEY_HEALTH_INDEX", 109)
            .start()
    }
}
