/*
 * Status message carrier: text or string resource, with type defaulting to RESOURCE.
 */
package com.mm.core.bean

import androidx.annotation.Keep
import androidx.annotation.StringRes

@Keep
data class SharedData(
    val msg: String = "", //如果为正常状态请传入此字段
    @StringRes val strRes: Int = 0,
    val type: SharedType = SharedType.RESOURCE
)
