/*
 * Supplies the footer row for view type 4 from a fixed layout. Convert binds nothing because the
 * footer shows no node data.
 */
package com.mm.main.adapter.record

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.main.R

class HealthRecordFooterAdapter : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 4

    override val layoutId: Int
        get() = R.layout.item_health_record_footer

    override fun convert(helper: BaseViewHolder, item: BaseNode) {

    }
}
