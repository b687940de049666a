/*
 * Holds a mutable integer code and long time value, both required.
 */
package com.mm.data.bean

data class SyncTimeRsp(
    var dataCode : Int,
    var time : Long
)
