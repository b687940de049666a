package com.mm.data.bean.app

//用户绑定的手环列表-分组
data class UserDeviceGroupRsp(
    val category: String,
    val devices: List<UserDeviceRsp>
)
