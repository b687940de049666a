/*
 * Builds acknowledgement frames with FrameEncoder.encodeAck, carrying raw data, a length header,
 * or nothing for completion.
 */
package com.mm.ble.hengmic.watch.packet

import ble.protocol.frame.FrameEncoder
import ble.util.bytes.ByteUtils

object FlashPacket {
    /**
     * @param cmd 类型
     * @param data 字节数组数据
     */
    fun packetRes(cmd: Byte, data: ByteArray): ByteArray {
        return FrameEncoder.encodeAck(cmd, data, data.size)
    }

    fun packetResHeader(cmd: Byte, length: Int): ByteArray {
        // The length is converted with ByteUtils.intToBytesLittleEndian, and the frame uses that
        // array's size.
        val data = ByteUtils.intToBytesLittleEndian(length)
        return FrameEncoder.encodeAck(cmd, data, data.size)
    }

    fun packetResComplete(): ByteArray {
        return FrameEncoder.encodeAck(0x07, null, 0)
    }
}
