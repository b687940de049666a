/*
 * Names the one-byte action codes used for debug frames as Byte constants. Because toByte() keeps
 * only the low eight bits, every value above 0x7F is stored as a negative number, so comparisons
 * must be made against a Byte, not an Int literal.
 */
package com.mm.ble.hengmic.watch.comand

object DebugCommand {
    /**
     * For example 0xB2.toByte() is -78, so comparing a frame byte with the Int 0xB2 would never
     * match.
     */
    const val CMD_DEVICE_REBOOT = 0xB2.toByte()
    const val CMD_DEVICE_WRIST = 0xB4.toByte()
    const val CMD_DEVICE_SHIP = 0xB3.toByte()
    const val CMD_DEVICE_AIR_PUMP = 0x29.toByte()
    const val CMD_DEBUG = 0x00.toByte()
    const val CMD_DEVICE_WRITE_SN = 0x27.toByte()    //写SN
    const val CMD_DEVICE_SHUTDOWN = 0xB1.toByte()
    const val CMD_DEVICE_WEAR = 0xB0.toByte()
    const val CMD_DEVICE_RSSI = 0xAF.toByte()
    const val CMD_DEVICE_INFO = 0xAE.toByte()
    const val CMD_DEVICE_BATTERY = 0xA2.toByte()
    const val CMD_DEVICE_AG_L = 0xA1.toByte()
    const val CMD_DEVICE_AG_H = 0xA0.toByte()
    const val CMD_DEVICE_AGING = 0xB6.toByte()
    const val CMD_DEVICE_KPA = 0xA3.toByte()
    const val CMD_DEVICE_TEMPERATURE = 0xA4.toByte()
    const val CMD_DEVICE_HIGH_TEMPERATURE = 0xA5.toByte()
    const val CMD_DEVICE_LOW_TEMPERATURE = 0xA6.toByte()
    const val CMD_DEVICE_MOTOR = 0xA7.toByte()
    const val CMD_DEVICE_AIRBAG = 0xB7.toByte()
    const val CMD_DEVICE_RECORVERY = 0xB5.toByte()
    const val CMD_DEVICE_SCREEN = 0xAA.toByte()
    const val CMD_DEVICE_TOUCH_LIFE = 0xBA.toByte()
}
