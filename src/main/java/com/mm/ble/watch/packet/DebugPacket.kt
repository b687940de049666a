/*
 * Builds outgoing debug commands by packing arguments into a payload array and handing it, with
 * the command code and payload length, to the packet handler, which returns the bytes to send.
 */
package com.mm.ble.watch.packet

import core.ble.lib.packet.PacketHandler

object DebugPacket {
    fun packetHandlerCmd(cmd: Byte): ByteArray {
        // No payload: null data and length 0.
        return PacketHandler.handleDebugPacket(cmd, null, 0)
    }

    /**
     * Sends a single operation byte after the command code.
     */
    fun packetHandlerCmd(cmd: Byte, opType: Byte): ByteArray {
        return PacketHandler.handleDebugPacket(cmd, byteArrayOf(opType), 1)
    }

    fun packetHandlerMotor(
        motorOnTime: Int, motorOnTimes: Int, interval: Int,
        mortorStrenth: Byte, enable: Boolean
    ): ByteArray {
        // Time is split big-endian, so 1000 becomes 0x03, 0xE8; counts and interval keep only
        // their low byte.
        val data: ByteArray = byteArrayOf(
            (motorOnTime shr 8).toByte(),
            (motorOnTime and 0xFF).toByte(),
            motorOnTimes.toByte(),
            interval.toByte(),
            mortorStrenth,
            if (enable) 0x01.toByte() else 0x00.toByte()
        )
        return PacketHandler.handleDebugPacket(0xA7.toByte(), data, 6)
    }

    fun packetHandlerScreen(
        on_time: Int,
        on_times: Int,
        interval_time: Int,
        backlit_onoff: Boolean
    ): ByteArray {
        val data: ByteArray = byteArrayOf(
            (on_time shr 8).toByte(),
            (on_time and 0xFF).toByte(),
            on_times.toByte(),
            interval_time.toByte(),
            if (backlit_onoff) 0x01.toByte() else 0x00.toByte()
        )
        // Sent under 0xB7, the CMD_DEVICE_AIRBAG code, with a five-byte payload.
        return PacketHandler.handleDebugPacket(0xB7.toByte(), data, 5)
    }

    fun packetHandlerScreen(
        on_time: Int,
        on_times: Int,
        interval_time: Int,
        backlit_light: Byte,
        backlit_onoff: Int,
        classifyMode: Boolean
    ): ByteArray {
        val data: ByteArray = byteArrayOf(
            (on_time shr 8).toByte(),
            (on_time and 0xFF).toByte(),
            on_times.toByte(),
            interval_time.toByte(),
            backlit_light,
            backlit_onoff.toByte(),
            if (classifyMode) 0x01.toByte() else 0x00.toByte()
        )
        // Sent under 0xAA, CMD_DEVICE_SCREEN; the length argument matches the seven payload bytes.
        return PacketHandler.handleDebugPacket(0xAA.toByte(), data, 7)
    }
}
