/*
 * Builds debug command frames for the watch. Each method packs its arguments into a small byte
 * payload and passes it to FrameEncoder.encodeWrite with a command byte and the payload length. No
 * state is kept between calls. The motor, light, screen and air-pump builders fix their own
 * command byte, while the other methods take it from the caller.
 */
package com.mm.ble.hengmic.watch.packet

import ble.protocol.frame.FrameEncoder
import java.nio.charset.StandardCharsets

object DebugPacket {
    fun packetHandlerData(cmd: Byte, str: String): ByteArray {
        // UTF-8 turns non-ASCII text into several bytes, so the length passed on is the byte
        // count, not the character count; for example, "表盘" gives 6 bytes.
        val bytes = str.toByteArray(StandardCharsets.UTF_8)
        return FrameEncoder.encodeWrite(cmd , bytes, bytes.size)
    }

    fun packetHandlerCmd(cmd: Byte): ByteArray {
        // There is no payload, so it sends null data with length 0.
        return FrameEncoder.encodeWrite(cmd , null, 0)
    }

    fun packetHandlerCmd(cmd: Byte, opType: Byte): ByteArray {
        val data = ByteArray(1)
        data[0] = opType
        return FrameEncoder.encodeWrite(cmd, data, data.size)
    }

    fun packetHandlerMotor(count: Int, duration: Int, interval: Int, strength: Byte, enable: Boolean): ByteArray {
        val data = ByteArray(6)
        // Count is sent big-endian in two bytes and any bits above 16 are dropped; for example,
        // 300 becomes 0x01, 0x2C.
        data[0] = (count shr 8).toByte()
        data[1] = (count and 0xff).toByte()
        // Duration and interval keep only their low 8 bits, so 256 is sent as 0.
        data[2] = duration.toByte()
        data[3] = interval.toByte()
        data[4] = strength

        // The last byte is the on/off flag, 1 or 0.
        if (enable) {
            data[5] = 0x01.toByte()
        } else {
            data[5] = 0x00.toByte()
        }

        return FrameEncoder.encodeWrite(0xA7.toByte(), data, data.size)
    }

    /**
     * 灯光测试
     */
    fun packetHandlerScreen(count: Int, duration: Int, interval: Int,
                            color: Byte, light: Int, enable: Boolean): ByteArray {
        // This has the same layout as the motor payload, but color and a one-byte light level sit
        // where strength was, making seven bytes.
        val data = ByteArray(7)
        data[0] = (count shr 8).toByte()
        data[1] = (count and 0xff).toByte()
        data[2] = duration.toByte()
        data[3] = interval.toByte()
        data[4] = color
        data[5] = light.toByte()

        if (enable) {
            data[6] = 0x01.toByte()
        } else {
            data[6] = 0x00.toByte()
        }

        return FrameEncoder.encodeWrite(0xAA.toByte(), data, data.size)
    }

    /**
     * This overload is picked by its four arguments and sends a five-byte payload with no color or
     * light, under its own command byte.
     */
    fun packetHandlerScreen(count: Int, max: Int, interval: Int, enable: Boolean): ByteArray {
        val data = ByteArray(5)
        data[0] = (count shr 8).toByte()
        data[1] = (count and 0xff).toByte()
        data[2] = max.toByte()
        data[3] = interval.toByte()

        if (enable) {
            data[4] = 0x01.toByte()
        } else {
            data[4] = 0x00.toByte()
        }

        return FrameEncoder.encodeWrite(0xB7.toByte(), data, data.size)
    }

    fun packetAirPump(value: Int): ByteArray {
        val data = ByteArray(2)
        // Value is sent as a big-endian 16-bit number; for example, 1000 becomes 0x03, 0xE8.
        data[0] = (value shr 8).toByte()
        data[1] = (value and 0xff).toByte()
        return FrameEncoder.encodeWrite(0x29.toByte(), data, data.size)
    }
}
