package com.mm.ble.hengmic.packet

/** 封包  */
object FrameConstans {
    /**
     * 0xAA is above the Byte range, so toByte() stores -86; compare received bytes as Byte, not
     * with the Int 0xAA.
     */
    const val FRAME_HEADER_H: Byte = 0xAA.toByte() // 帧头 高
    const val FRAME_HEADER_L: Byte = 0x55 // 帧头 低

    // 目标端 类型
    const val CONTROLLER_TYPE: Byte = 0x00 // 控制器 类型目标
    const val DEBUG_TYPE: Byte = 0x03 // 调试工具 类型
    const val DIAL_TYPE: Byte = 0x04 // 表盘 类型
    const val FLASH_TYPE: Byte  = 0x11 //Flash 类型

    const val CONTROLLER_VERSION: Byte = 0x00 // 控制器 版本
    const val DEBUG_VERSION: Byte = 0x00 // 调试工具 版本
    const val DIAL_VERSION: Byte = 0x00 // 表盘 版本
    const val FLASH_VERSION: Byte = 0x00 // Flash 版本
}
