/*
 * Streams a resource file to the watch in 200-byte chunks over a BLE connection. The whole file is
 * read into memory at construction. pushResHeader sends its length, pushResPacket sends the chunk
 * at the current offset, and sendNextResPacket moves on 200 bytes before sending, so the caller
 * drives each step. The listener gets progress for each chunk, an end event once the offset passes
 * the file size, and an abort when the stream or the connection is missing.
 */
package com.mm.ble.hengmic.watch.ota

import cn.wandersnail.ble.Connection as BleConnection
import com.blankj.utilcode.util.FileIOUtils
import app.logger.Logger as AppLog
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.ble.hengmic.watch.packet.FlashPacket
import ble.util.bytes.ByteUtils

class FlashResUtil(private var mConnection: BleConnection?, filePath: String) {

    private var mFileStream: ByteArray? = FileIOUtils.readFile2BytesByStream(filePath)
        get() {
            return field
        }
        set(value) {
            field = value
        }
    private var mOnPushResListener: OnPushResListener? = null
    private var mOffset = 0x00

    private fun reset() {
        mFileStream = null
        mOffset = 0x00
    }

    private fun sendPacket(cmd: Byte, offset: Int) {
        if (mFileStream == null) {
            AppLog.warn("文件流为空，请检查文件流")
            mOnPushResListener?.onPushResAbort(cmd, "发送资源文件流时，文件流为空")
            return
        }
        if (offset >= mFileStream!!.size) {
            AppLog.info("资源文件推送完成")
            mOnPushResListener?.onPushResEnd(cmd)
            // Clears the stream, so any later call aborts as empty until a new instance is made.
            reset()
            return
        }
        // Caps the chunk at the end of the file: with 450 bytes, offsets 0, 200 and 400 end at
        // 200, 400 and 450, and progress reads about 44.4, 88.9 and 100.
        val nextSize = if (offset + 200 > mFileStream!!.lastIndex) mFileStream!!.size
        else offset + 200
        val progress = nextSize.toDouble() / mFileStream!!.size * 100
        AppLog.info("资源文件推送进度: $progress")
        mOnPushResListener?.onResProgress(cmd, progress)
        val sendPacket = mFileStream!!.slice(offset until nextSize step 1)
        AppLog.info("资源文件推送单包: ${ByteUtils.toHexArrayString(sendPacket.toByteArray())}")
        if (mConnection == null) {
            mOnPushResListener?.onPushResAbort(cmd, "发送资源文件流时，设备连接实例异常")
            return
        }
        val sendData = FlashPacket.packetRes(cmd, sendPacket.toByteArray())
        WatchBle.getInstance().writeFlash(mConnection!!, sendData)
    }

    /**
     * 推送资源包头指令
     */
    fun pushResHeader(cmd: Byte) {
        if (mFileStream == null) {
            AppLog.warn("文件流为空，请检查文件流")
            mOnPushResListener?.onPushResAbort(cmd, "发送资源头指令时，文件流为空")
            return
        }
        // With no connection the header is not sent and the listener hears nothing.
        mConnection?.also {
            val header = FlashPacket.packetResHeader(cmd, mFileStream!!.size)
            WatchBle.getInstance().writeFlash(it, header)
        }
    }

    fun sendNextResPacket(cmd: Byte) {
        mOffset += 200
        sendPacket(cmd, mOffset)
    }

    fun pushResPacket(cmd: Byte) {
        sendPacket(cmd, mOffset)
    }

    fun setOnPushResListener(onPushResListener: OnPushResListener) {
        this.mOnPushResListener = onPushResListener
    }

    interface OnPushResListener {
        fun onResProgress(cmd: Byte, precent: Double)
        fun onPushResEnd(cmd: Byte)
        fun onPushResAbort(cmd: Byte, msg: String)
    }


    init {
        AppLog.info("资源文件 -> 字节长度: ${mFileStream?.size} | 资源路径: $filePath")
    }
}
