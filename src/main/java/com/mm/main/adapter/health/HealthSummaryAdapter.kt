/*
 * Builds the health summary list from eight card providers, one per summary kind. Each row's
 * HealthProviderEntity.type selects the provider whose itemViewType matches.
 */
package com.mm.main.adapter.health

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.mm.main.bean.HealthProviderEntity

class HealthSummaryAdapter : BaseProviderMultiAdapter<HealthProviderEntity<Any>>() {
    init {
        addItemProvider(HealthStepSummaryProvider())
        addItemProvider(HealthBloodSummaryProvider())
        addItemProvider(HealthSleepSummaryProvider())
        addItemProvider(HealthHeartSummaryProvider())
        addItemProvider(HealthHrvSummaryProvider())
        addItemProvider(HealthPressureSummaryProvider())
        addItemProvider(HealthOxgenSummaryProvider())
        addItemProvider(HealthSportRecordSummaryProvider())
    }

    /**
     * The entity's own type decides which registered provider binds and handles clicks for the
     * row.
     */
    override fun getItemType(data: List<HealthProviderEntity<Any>>, position: Int): Int {
        return data[position].type
    }
}
