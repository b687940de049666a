/*
 * Carries a nullable Int dataCode and Long time, both reassignable after construction.
 */
package com.mm.data.bean.app

data class SyncTimeRsp(
    var dataCode: Int?,
    var time: Long?
)
