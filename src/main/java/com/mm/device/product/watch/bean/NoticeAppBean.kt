package com.mm.device.product.watch.bean

/**
 * APP信息提醒实体
 */
data class NoticeAppBean(
    val name: String, val packageName: String, val opened: Boolean
)
