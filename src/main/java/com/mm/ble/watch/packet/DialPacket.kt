package com.mm.ble.watch.packet

import core.ble.lib.packet.PacketHandler

object DialPacket {
    //sub type = 0，查询目前手表所有存储的表盘ID
    fun queryAllDial(): ByteArray {
        return PacketHandler.handleDialPacket(0, null, 0)
    }

    //sub type = 1，删除某表盘
    fun delDial(dialID: Byte): ByteArray {
        return PacketHandler.handleDialPacket(1, byteArrayOf(dialID), 1)
    }

    //sub type = 2, 查询表盘状态
    fun queryDialStatus(dialID: Byte): ByteArray {
        return PacketHandler.handleDialPacket(2, byteArrayOf(dialID), 1)
    }

    //sub type = 3，传送表盘文件内容
    fun sendDiaPacket(data: ByteArray): ByteArray {
        // The whole chunk goes into one packet with length data.size, so an empty array sends
        // length 0.
        return PacketHandler.handleDialPacket(3, data, data.size)
    }

    //sub type = 4, 表盘传送完成
    fun sendDiaComplete(): ByteArray {
        // Sent after the last sub type 3 chunk to mark the file as done.
        return PacketHandler.handleDialPacket(4, null, 0)
    }
}
