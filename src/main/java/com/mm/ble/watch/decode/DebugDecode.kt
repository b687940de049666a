/*
 * Reads debug-type replies: callers check the header or read the command byte, then a parser takes
 * the payload starting at byte 8.
 */
package com.mm.ble.watch.decode

import core.ble.lib.util.ByteUtils

object DebugDecode {
    fun isDebugCommand(bytes: ByteArray): Boolean {
        // An array shorter than four bytes throws rather than returning false.
        if ((bytes[0] == 0x55.toByte()) &&
            ((bytes[1].toInt() and 0xFF) == 0xaa) &&
            (bytes[2] == 0x00.toByte()) && (bytes[3] == 0x03.toByte())
        ) {
            return true
        }
        return false
    }

    fun getCommond(bytes: ByteArray): Byte {
        var cmd: Byte = (0xff).toByte();
        if ((bytes[0] == 0x55.toByte()) &&
            (bytes[1] == 0xaa.toByte()) &&
            (bytes[2] == 0x00.toByte()) && (bytes[3] == 0x03.toByte())
        ) {
            cmd = bytes[5]
        }
        return cmd
    }

    fun parseData(bytes: ByteArray): ByteArray {
        // Drops the eight header bytes and the final byte; for a 12-byte reply this keeps indices
        // 8 to 10.
        return bytes.slice(8..bytes.size - 2).toByteArray()
    }

    fun parseBattery(bytes: ByteArray): Int {
        return bytes[8].toInt()
    }

    fun parseTouchLife(bytes: ByteArray): Int {
        // Big-endian: bytes 0x01, 0x2C give 300.
        return ((bytes[8].toInt() and 0xFF) shl 8) or (bytes[9].toInt() and 0xFF)
    }

    fun parseDeviceInfo(bytes: ByteArray): String {
        return ByteUtils.bytesToString(bytes.slice(8..bytes.size - 2).toByteArray())
    }

    fun controlSuccess(bytes: ByteArray): Boolean {
        return bytes[8] == 0x01.toByte()
    }

    fun parseTemperature(bytes: ByteArray): String {
        val intValue: Int = bytes[8].toInt()
        val floatValue: Int = bytes[9].toInt()
        // Joins the two signed bytes as text, so 25 and 5 give "25.5".
        return "${intValue}.${floatValue}"
    }
}
