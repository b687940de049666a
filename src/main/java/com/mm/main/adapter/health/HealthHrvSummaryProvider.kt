/*
 * Draws the HRV summary card and opens the health index screen on tap. HealthSummaryAdapter routes
 * an entity here by matching its type to itemViewType. convert casts the data to SummaryHealthBean
 * and sets the time label, then sets the value label only for a non-null, non-zero value.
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

class HealthHrvSummaryProvider : BaseItemProvider<HealthProviderEntity<Any>>() {
    /**
     * This type number routes matching entities here and is passed as KEY_HEALTH_INDEX when the
     * card is clicked.
     */
    override val itemViewType: Int
        get() = 104

    override val layoutId: Int
        get() = R.layout.item_health_hrv_summary

    override fun convert(helper: BaseViewHolder, item: HealthProviderEntity<Any>) {
        if (ObjectUtils.isEmpty(item.data))
            return
        val bean = item.data as SummaryHealthBean
        // The time shows as hour:minute when the reading is from today, or as month/day otherwise.
        bean.time?.apply {
            val date = DateUtils.millisToDate(this)
            if (DateUtils.isToday(date)) {
                helper.setText(R.id.hrv_tv_time, DateUtils.formatDate(date, "HH:mm"))
            } else {
                helper.setText(R.id.hrv_tv_time, DateUtils.formatDate(date, "MM/dd"))
            }
        }
        bean.value?.apply {
            // A zero value is treated as no reading, so the value text is not updated.
            if(this!=0){
                helper.setText(R.id.hrv_tv_value, "${this}")
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: HealthProviderEntity<Any>, position: Int) {
        DRouter.build("/health/index")
            .putExtra("KEY_HEALTH_INDEX", itemViewType)
            .start()
    }
}
