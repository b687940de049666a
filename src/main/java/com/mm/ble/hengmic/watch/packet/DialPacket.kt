/*
 * Builds dial frames through FrameEncoder.encodeNotify, each with its own command byte from 0x00
 * to 0x04. The payload is either empty, a single dial id byte, or raw dial data.
 */
package com.mm.ble.hengmic.watch.packet

import ble.protocol.frame.FrameEncoder

object DialPacket {

    fun sendDiaComplete(): ByteArray {
        return FrameEncoder.encodeNotify(0x04, null, 0)
    }

    fun sendDiaPacket(data: ByteArray): ByteArray {
        // The caller's array goes in whole, so any splitting into chunks must happen before this
        // call.
        return FrameEncoder.encodeNotify(0x03, data, data.size)
    }

    fun queryAllDial(): ByteArray {
        return FrameEncoder.encodeNotify(0x00, null, 0)
    }

    /**
     * 删除表盘
     *
     * @param id 表盘编号
     */
    fun delDial(id: Byte): ByteArray {
        val data = ByteArray(1)
        data[0] = id
        return FrameEncoder.encodeNotify(0x01, data, data.size)
    }

    /**
     * @param id 表盘编号
     */
    fun queryDialStatus(id: Byte): ByteArray {
        val data = ByteArray(1)
        data[0] = id
        return FrameEncoder.encodeNotify(0x02, data, data.size)
    }
}
