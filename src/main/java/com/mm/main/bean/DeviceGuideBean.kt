/*
 * Immutable guide entry pairing a resource id with title and content text.
 */
package com.mm.main.bean

data class DeviceGuideBean(val resId: Int,val title: String,val content: String)
