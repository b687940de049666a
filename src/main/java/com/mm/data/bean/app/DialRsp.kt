/*
 * Summary dial data; unlike DialDetailRsp, dialNo here is an Int.
 */
package com.mm.data.bean.app

data class DialRsp(
    val dialId: Int?,
    val dialNo: Int?,
    val name: String?,
    val series: String?,
    val picUrl: String?,
)
