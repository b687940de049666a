package com.mm.debug.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.debug.R

/** The console of the debug screens: one line of text per item. */
class ConsoleAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_debug_console) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.console_tv_line, item)
    }
}
