/*
 * Binds a plain list of strings to rows of item_component_common_choose, one string per row.
 */
package com.mm.components.choose

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.components.R

/** One row per menu entry of CommonChooseDialog. */
class CommonChooseAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_component_common_choose) {

    /**
     * Puts the entry into the row's only text view.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.item_tv_name, item)
    }
}
