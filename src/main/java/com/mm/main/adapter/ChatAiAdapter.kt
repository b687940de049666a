/*
 * Renders a chat conversation in which each message's itemType picks the received-message or
 * sent-message layout. convert then writes the text into the view that exists in that layout.
 */
package com.mm.main.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.main.R
import com.mm.main.bean.ChatMsgBean

/**
 * Starts with no list; the data is supplied later.
 */
class ChatAiAdapter : BaseMultiItemQuickAdapter<ChatMsgBean, BaseViewHolder>(null) {

    init {
        // 0: received message, 1: sent message
        addItemType(0, R.layout.item_chat_receive)
        addItemType(1, R.layout.item_chat_send)
    }

    override fun convert(holder: BaseViewHolder, item: ChatMsgBean) {
        when (item.itemType) {
            0 -> {
                holder.setText(R.id.receive_tv_msg, item.mMsg)
            }

            1 -> {
                holder.setText(R.id.send_tv_msg, item.mMsg)
            }
        }
    }
}
