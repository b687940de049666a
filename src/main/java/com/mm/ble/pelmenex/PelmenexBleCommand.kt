/*
 * Holds one-byte command codes as compile-time constants.
 */
package com.mm.ble.pelmenex

object PelmenexBleCommand {

    const val CMD_HARDWARE :Byte = 0x00

    const val CMD_COMMON_RESULT :Byte = 0x01
    const val CMD_DIAL :Byte = 0x0e
    const val CMD_BATTERY :Byte = 0x70

    /**
     * 0x90 is beyond Byte's signed range, so toByte() stores it as -112.
     */
    const val CMD_DIAL_PROGRESS :Byte = 0x90.toByte()
    //数据同步命令
    const val CMD_SYNC_DATA :Byte = 0x80.toByte()
}
