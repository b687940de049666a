/*
 * Builds an expandable list of month, day and summary rows plus a footer. It registers one
 * provider per row kind and maps each node class to that provider's view type.
 */
package com.mm.main.adapter.record

import com.mm.main.bean.HealthRecordDayNode
import com.mm.main.bean.HealthRecordMonthNode
import com.mm.main.bean.HealthRecordSummaryNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.mm.data.bean.BloodPressureFooterNode
import com.chad.library.adapter.base.BaseNodeAdapter

class HealthRecordAdapter : BaseNodeAdapter() {

    companion object {
        /**
         * The month and day providers pass this payload with expand/collapse notifications, and
         * rebind only their arrow when they receive it.
         */
        const val EXPAND_COLLAPSE_PAYLOAD = 110
    }

    init {
        addNodeProvider(HealthRecordMonthAdapter())
        addNodeProvider(HealthRecordDayAdapter())
        addNodeProvider(HealthRecordSummaryAdapter())
        addFooterNodeProvider(HealthRecordFooterAdapter())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        // Numbers 1 to 4 must match the providers' itemViewType values. Any other node gets -1,
        // which no provider handles.
        return when (val node = data[position]) {
            is HealthRecordMonthNode -> 1
            is HealthRecordDayNode -> 2
            is HealthRecordSummaryNode -> 3
            is BloodPressureFooterNode -> 4
            else -> -1
        }
    }
}
