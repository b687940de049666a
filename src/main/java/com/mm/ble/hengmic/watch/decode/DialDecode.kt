/*
 * Reads dial frames, which carry format 0x04 in byte 3, by fixed index from byte 8 on.
 */
package com.mm.ble.hengmic.watch.decode

import com.mm.ble.hengmic.watch.bean.DeviceDialBean

object DialDecode {

    // The action of a dial frame (format 0x04); -1 for any other frame.
    fun getCommond(bytes: ByteArray): Byte {
        return if (0X04.toByte() == bytes[3]) bytes[5] else -0X01
    }

    fun parseDelDialResult(bytes: ByteArray): Boolean {
        return 0X01.toByte() == bytes[8]
    }

    fun parseDialStatus(bytes: ByteArray?): Byte {
        return if (bytes != null) bytes[8] else 0
    }

    fun parseAllDial(bytes: ByteArray): DeviceDialBean {
        // Skips the byte-8 value and the final byte, so a 12-byte frame keeps indexes 9 and 10.
        val dial = bytes.slice(IntRange(9, bytes.size - 0x02)).toMutableList()
        return DeviceDialBean(bytes[8], dial)
    }
}
