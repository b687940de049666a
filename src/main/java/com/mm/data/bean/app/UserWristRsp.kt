package com.mm.data.bean.app

// 获取腕围结果
data class UserWristRsp(
    val wrist: Int?, // 腕围
    val buckle: Int? // 扣位
)
