/*
 * Defines the one-byte command codes that pick an operation within the watch's debug message type;
 * the decoders read such a code from byte 5 of a reply, and the packet builders pass one to the
 * debug packet handler.
 */
package com.mm.ble.watch.comand

object DebugCommand {
    const val CMD_DEBUG: Byte = 0x00

    /**
     * Codes are written as Int literals and narrowed to Byte, so 0xA0 and above are stored as
     * negative signed values; they still compare equal to a received byte.
     */
    const val CMD_DEVICE_AG_H: Byte = 0xA0.toByte()

    const val CMD_DEVICE_AG_L: Byte = 0xA1.toByte()

    // 获取电池电量
    const val CMD_DEVICE_BATTERY: Byte = 0xA2.toByte()

    // 查询气压
    const val CMD_DEVICE_KPA: Byte = 0xA3.toByte()

    // 查询温度
    const val CMD_DEVICE_TEMPERATURE: Byte = 0xA4.toByte()

    // 高温报警状态
    const val CMD_DEVICE_HIGH_TEMPERATURE: Byte = 0xA5.toByte()

    // 低温报警状态
    const val CMD_DEVICE_LOW_TEMPERATURE: Byte = 0xA6.toByte()

    // 马达，控制马达开启震动
    const val CMD_DEVICE_MOTOR: Byte = 0xA7.toByte()

    // 屏幕背光
    const val CMD_DEVICE_SCREEN: Byte = 0xAA.toByte()

    // 触摸寿命
    const val CMD_DEVICE_TOUCH_LIFE: Byte = 0xBA.toByte()

    // 硬件信息
    const val CMD_DEVICE_INFO: Byte = 0xAE.toByte()

    // RSSI
    const val CMD_DEVICE_RSSI: Byte = 0xAF.toByte()

    // 佩戴
    const val CMD_DEVICE_WEAR: Byte = 0xB0.toByte()

    // 关机:发此命令手表关机
    const val CMD_DEVICE_SHUTDOWN: Byte = 0xB1.toByte()

    // 翻转亮屏设置命令
    const val CMD_DEVICE_WRIST: Byte = 0xB4.toByte()

    // 老化测试
    const val CMD_DEVICE_AGING: Byte = 0xB6.toByte()

    // 气囊
    const val CMD_DEVICE_AIRBAG: Byte = 0xB7.toByte()

    // 恢复出厂设置
    const val CMD_DEVICE_RECORVERY: Byte = 0xB5.toByte()

    // 运输模式
    const val CMD_DEVICE_SHIP: Byte = 0xB3.toByte()

    // 重启手表
    const val CMD_DEVICE_REBOOT: Byte = 0xB2.toByte()

}
