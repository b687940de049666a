/*
 * Reads fields from raw debug frames at fixed indexes: the header in bytes 0 to 3, the action in
 * byte 5 and values from byte 8 on. No method checks the array length, so a frame too short for
 * its index throws.
 */
package com.mm.ble.hengmic.watch.decode

import ble.util.bytes.ByteUtils

object DebugDecode {
    fun isDebugCommand(bytes: ByteArray): Boolean {
        return 0X55.toByte() == bytes[0]
                && 0XAA.toByte() == bytes[1]
                && 0X00.toByte() == bytes[2]
                && 0X03.toByte() == bytes[3]
    }

    fun controlSuccess(bytes: ByteArray): Boolean {
        return 0X01.toByte() == bytes[8]
    }

    fun getCommond(bytes: ByteArray): Byte {
        // Only byte 3 is tested, and -0X01 becomes the Byte 0xFF for any other format.
        return if (0X03.toByte() == bytes[3]) bytes[5] else -0X01
    }

    fun parseDeviceInfo(bytes: ByteArray): String {
        val data = parseData(bytes)
        return ByteUtils.toUtf8String(data)
    }

    // Integer part in byte 8, fractional part in byte 9
    fun parseTemperature(data: ByteArray): String {
        val pumpTemperature = data[8].toInt()
        val pumpTemperatureFloat = data[9].toInt()
        return "$pumpTemperature.$pumpTemperatureFloat"
    }

    fun parseBattery(data: ByteArray): Int {
        return data[8].toInt()
    }

    // High byte in byte 8, low byte in byte 9
    fun parseTouchLife(data: ByteArray): Int {
        // For example 0x01 and 0x2C give 300; the masks stop a negative byte from spreading sign
        // bits.
        val i = (data[8].toInt() and 0XFF) shl 0X08 or (data[9].toInt() and 0XFF)
        return i
    }

    // Payload starts at byte 8; the last byte is left out
    fun parseData(bytes: ByteArray): ByteArray {
        val data = mutableListOf<Byte>()
        for (i in (8 until bytes.size - 1)) {
            data.add(bytes[i])
        }
        return data.toByteArray()
    }

}
