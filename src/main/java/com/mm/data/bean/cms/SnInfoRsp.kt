/*
 * Holds the goods name, version, colour and size tied to one serial number.
 */
package com.mm.data.bean.cms

data class SnInfoRsp(
    val sn : String,
    val goodsName : String,
    val version : String,
    val color : String,
    val size : String
)
