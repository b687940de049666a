/*
 * Reads replies of the dial message type, marked by 0x04 in byte 3, picking the command from byte
 * 5 and the payload from byte 8.
 */
package com.mm.ble.watch.decode

import com.mm.ble.watch.bean.DeviceDialBean

object DialDecode {
    fun getCommond(bytes: ByteArray): Byte {
        var cmd: Byte = (0xff).toByte();
        if ((bytes[0] == 0x55.toByte()) &&
            (bytes[1] == 0xaa.toByte()) &&
            (bytes[2] == 0x00.toByte()) && (bytes[3] == 0x04.toByte())
        ) {
            cmd = bytes[5]
        }
        return cmd
    }

    fun parseAllDial(bytes: ByteArray): DeviceDialBean {
        // Byte 8, then bytes 9 up to the one before last.
        return DeviceDialBean(bytes[8], bytes.slice(9..bytes.size - 2))
    }

    fun parseDialStatus(bytes: ByteArray): Byte {
        return bytes[8]
    }

    fun parseDelDialResult(bytes: ByteArray): Boolean {
        return bytes[8] == 0x01.toByte()
    }
}
