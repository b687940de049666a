/*
 * Holds one dial's details; every field is nullable and fileSize is a string.
 */
package com.mm.data.bean.app

data class DialDetailRsp(
    val dialId: Int?,
    val dialNo: String?,
    val name: String?,
    val series: String?,
    val desc: String?,
    val picUrl: String?,
    val fileUrl: String?,
    val fileSize: String?,
)
