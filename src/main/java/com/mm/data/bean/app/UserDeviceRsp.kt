package com.mm.data.bean.app

//用户绑定的手环列表
data class UserDeviceRsp(
    var deviceId: Long?,
    val sn: String?,
    var name: String?,
    var mac: String?,
    val authCode: String?,
    var model: String?,
    val role: String?,
    val logo: String?,
    val goodsNo: String?,
    val category: String?,
    var created: Long?,

    var version: String?,
    var existUpdate: Boolean = false,
    var battery: Int? = 0
)
