/*
 * Chat message item for a multi-item adapter; itemType returns whatever type the constructor
 * received, without checking it against TYPE_RECEIVE or TYPE_SEND.
 */
package com.mm.main.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class ChatMsgBean(type: Int, msg: String):
    MultiItemEntity {
    companion object{
        const val TYPE_RECEIVE  = 0
        const val TYPE_SEND = 1
    }

    private var mType: Int = type
    var mMsg: String = msg

    override val itemType: Int
        get() = mType
}
