/*
 * Wraps the two argument bytes into a request frame using FrameEncoder.encodeRequest with fixed
 * arguments 35 and 2.
 */
package com.mm.ble.hengmic.plus.packet

import ble.protocol.frame.FrameEncoder

object PlusPacket {

    fun startMeasure(opType: Byte, measureMode: Byte): ByteArray {
        val requestFrame = FrameEncoder.encodeRequest(35, byteArrayOf(opType, measureMode), 2)
        return requestFrame
    }
}
