package com.mm.device.util

import com.melsavia.blemidautumn.bluetooth.model.ProtoBufHisHealthData

/**
 * iwown数据原始结构
 */
data class PelmenexDataBean(val deviceId: Long?,//设备id
                         val indexSecond: Int?,//时间
                         val datas: MutableList<ProtoBufHisHealthData>?)//数据
