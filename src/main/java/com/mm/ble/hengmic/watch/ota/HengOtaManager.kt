/*
 * Runs a firmware update over BLE as a request/response exchange. startOta opens the file and
 * sends a 48-byte header frame; each device response passed to otaCmdResponse then triggers the
 * next step. A header reply sets the resume offset, data replies pull the next 200-byte chunk, end
 * of file sends verify, and a verify reply sends reset. Every frame is built by packetFrame and
 * sent by write. Progress, abort and completion go to the one registered callback, and stopOta
 * sets mDestory so that later steps stop writing.
 */
package com.mm.ble.hengmic.watch.ota

import android.bluetooth.BluetoothGattCharacteristic
import android.text.TextUtils
import cn.wandersnail.ble.Connection as BleConnection
import cn.wandersnail.ble.Request as BleRequest
import cn.wandersnail.ble.RequestBuilderFactory
import cn.wandersnail.ble.WriteOptions
import cn.wandersnail.ble.callback.WriteCharacteristicCallback
import app.logger.Logger as AppLog
import ble.util.bytes.ChecksumUtil
import ble.util.bytes.ByteUtils
import cn.wandersnail.ble.ConnectionState
import com.mm.ble.hengmic.watch.WatchUuid
import java.io.File
import java.io.FileInputStream
import java.util.UUID
import kotlin.LazyThreadSafetyMode

class HengOtaManager {
    /**
     * Assigned by startOta, so any write or header step before the first startOta throws on this
     * uninitialized property.
     */
    private lateinit var mConnection: BleConnection
    private var mFile: File? = null
    /**
     * Reopened by each startOta after the previous stream is closed. Reads advance its position,
     * so the header read consumes the first 48 bytes.
     */
    private lateinit var mFsInput: FileInputStream
    private var mFileSize = 0
    /**
     * Starts at the offset from the header reply and grows by each chunk read; it is used only for
     * the progress percentage.
     */
    private var mFileOffset = 0
    private val mPackageSize: Int = 200 //传输包长度
    private var mOnF2UpdateCallBack: OnF2UpdateCallBack? = null
    /**
     * Set by stopOta and cleared by startOta. sendFwData, write and the failure callback check it.
     */
    private var mDestory: Boolean = false

    companion object {
        /**
         * NONE disables synchronization, so a first access from several threads at once could
         * build more than one instance.
         */
        val instance: HengOtaManager by lazy (LazyThreadSafetyMode.NONE) { HengOtaManager() }

        @JvmName("sharedInstance") fun getInstance() = instance
    }

    /**
     * The result becomes frame byte 2. Any other command maps to 0.
     */
    private fun amOtaCmd2Byte(cmd:OtaCommand): Byte {
        return when(cmd) {
            OtaCommand.AMOTA_CMD_FW_HEADER -> 0x01
            OtaCommand.AMOTA_CMD_FW_DATA -> 0x02
            OtaCommand.AMOTA_CMD_FW_VERIFY -> 0x03
            OtaCommand.AMOTA_CMD_FW_RESET -> 0x04
            else -> 0
        }
    }

    /**
     * Masking keeps only the low byte, so a sign-extended byte such as -1 becomes 0xFF and maps to
     * UNKNOWN.
     */
    private fun amOtaByte2Cmd(cmd: Int): OtaCommand {
        return when(cmd and 0xFF) {
            0x01 -> OtaCommand.AMOTA_CMD_FW_HEADER
            0x02 -> OtaCommand.AMOTA_CMD_FW_DATA
            0x03 -> OtaCommand.AMOTA_CMD_FW_VERIFY
            0x04 -> OtaCommand.AMOTA_CMD_FW_RESET
            else -> OtaCommand.AMOTA_CMD_UNKNOWN
        }
    }

    private fun executeFwHeader() {
        if (mConnection.getConnectionState() == ConnectionState.DISCONNECTED) {
            AppLog.error("连接实例断开 请检查蓝牙连接")
            closeStream()
            return;
        }
        // The header is the first 48 bytes of the file and is sent unchanged as the frame payload.
        val buf = ByteArray(48)
        val readInt = mFsInput.read(buf)
        if (readInt < 48) {
            AppLog.error("无效的数据包长度")
            closeStream()
            return
        }
        // Little-endian length from header bytes 8–11, used only for the log.
        val size = (buf[11].toInt() shl(24)) + (buf[10].toInt() shl(16)) + (buf[9].toInt() shl(8)) + buf[8]
        AppLog.info("文件总长度: $size")
        val executeFwHeader = packetFrame(OtaCommand.AMOTA_CMD_FW_HEADER, buf, buf.size)
        write(executeFwHeader)
    }

    /**
     * Frame layout: bytes 0–1 hold lenth (payload plus 4 checksum bytes) little-endian, byte 2
     * holds the command, the payload starts at byte 3, and a 4-byte little-endian checksum comes
     * last. Example: len 200 gives lenth 204 and a 207-byte array, with the checksum at 203–206.
     * With no data, lenth is 4 and a zero checksum fills bytes 3–6.
     */
    private fun packetFrame(cmd: OtaCommand , data: ByteArray?, len: Int): ByteArray {
        //构建数据包
        val lenth = len + 4
        val cmdByte = amOtaCmd2Byte(cmd)
        val value = ByteArray(lenth+3)
        value[0] = (lenth).toByte()
        value[1] = (lenth shr 8).toByte()
        value[2] = cmdByte
        var checkSum = 0
        if (len != 0 && data != null) {
            checkSum = ChecksumUtil.checksum(len, data)
            System.arraycopy(data, 0, value, 3, len)
        }
        value[lenth-1] = checkSum.toByte()
        value[lenth] = (checkSum shr 8).toByte()
        value[lenth+1] = (checkSum shr 16).toByte()
        value[lenth+2] = (checkSum shr 24).toByte()
        return value
    }

    /**
     * Sends one chunk per device acknowledgement. At end of stream (read returns -1) it closes the
     * file and sends verify instead.
     */
    private fun sendFwData() {
        if (mDestory) return
        val buffer = ByteArray(mPackageSize)
        var length = mPackageSize
        val len = mFsInput.read(buffer)
        // A short final read shrinks the frame to the bytes actually read.
        if (len < length){
            length = len
        }
        if (len != -1) {
            // Progress is taken before this chunk is counted, e.g. offset 400 of 1000 reports 40.
            // mFileSize is non-zero because startOta returns on zero.
            val percent = (mFileOffset * 100) / mFileSize
            mOnF2UpdateCallBack?.onOtaPushing(percent)
            AppLog.info("当前进度: $percent / $mFileOffset / $mFileSize")

            mFileOffset += len

            val fwData = packetFrame(OtaCommand.AMOTA_CMD_FW_DATA, buffer, length)
            write(fwData)
        } else {
            closeStream()
            sendVerifyCmd()
        }
    }

    private fun sendResetCmd() {
        val packetFrame = packetFrame(OtaCommand.AMOTA_CMD_FW_RESET, null,0)
        write(packetFrame)
    }

    private fun sendVerifyCmd() {
        val packetFrame = packetFrame(OtaCommand.AMOTA_CMD_FW_VERIFY, null,0)
        write(packetFrame)
    }

    /**
     * Each frame is its own request with a random tag. It uses write-without-response when the
     * characteristic supports it.
     */
    private fun write(data: ByteArray) {
        if (mDestory) return
        AppLog.info("写入OTA数据包指令: ${data.size} | ${ByteUtils.toHexArrayString(data)}")
        val requestBuilder = RequestBuilderFactory().getWriteCharacteristicBuilder(WatchUuid.UUID_OTA_SERVICE, WatchUuid.UUID_OTA_WRITE, data)
        requestBuilder.setTag(UUID.randomUUID().toString())
        // 与设备通信封装类的写特征值封装类型
        val writeType = if (mConnection.hasProperty(WatchUuid.UUID_OTA_SERVICE, WatchUuid.UUID_OTA_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)
        ) {
            BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        } else {
            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        }
        val builder = WriteOptions.Builder()
        builder.setPackageSize(503)
        builder.setWriteType(writeType)
        builder.setPackageWriteDelayMillis(5)
        builder.setRequestWriteDelayMillis(10)
        builder.setMtuAsPackageSize()
        requestBuilder.setCallback(object: WriteCharacteristicCallback {
            override fun onCharacteristicWrite(
                request: BleRequest,
                value: ByteArray
            ) {
                // Byte 2 of the written frame is the command, so this fires only for the reset
                // frame.
                if (value[2].toInt() == 0x04) {
                    AppLog.info("OTA重置指令下发成功")
                    mOnF2UpdateCallBack?.onOtaPushComplete()
                }
            }

            override fun onRequestFailed(
                request: BleRequest,
                code: Int,
                status: Int,
                value: Any?
            ) {
                AppLog.error("OTA指令执行失败: $code")
                // Stopping suppresses the abort report.
                if (!mDestory) mOnF2UpdateCallBack?.onOtaPushAbort("OTA指令执行失败: $code")
            }
        });
        requestBuilder.setWriteOptions(builder.build())
        val request = requestBuilder.build()
        request.execute(mConnection)
    }

    /**
     * Byte 2 of the reply is the command and byte 3 the status; non-zero status aborts. Unknown
     * commands are ignored. The reply must be at least 4 bytes long.
     */
    public fun otaCmdResponse(response: ByteArray) {
        val cmd = amOtaByte2Cmd(response[2].toInt())
        if (cmd == OtaCommand.AMOTA_CMD_UNKNOWN) {
            return
        }
        if (response[3].toInt() != 0) {
            AppLog.error("OTA无效指令: ${ByteUtils.toHexArrayString(response)}")
            mOnF2UpdateCallBack?.onOtaPushAbort("OTA无效指令")
            closeStream()
            return
        }
        when(cmd) {
            OtaCommand.AMOTA_CMD_FW_HEADER -> {
                //更新偏移量
                mFileOffset = ByteUtils.readIntAt(response, 4)
                AppLog.info("更新偏移量: $mFileOffset")
                if (mDestory) return
                // skip moves forward from the current position, which is already past the 48
                // header bytes.
                mFsInput.skip(mFileOffset.toLong())
                sendFwData()
            }
            OtaCommand.AMOTA_CMD_FW_DATA -> sendFwData()
            OtaCommand.AMOTA_CMD_FW_VERIFY -> sendResetCmd()
            OtaCommand.AMOTA_CMD_FW_RESET -> mOnF2UpdateCallBack?.onOtaPushComplete()
            else -> {}
        }
    }

    public fun setOnF2UpdateCallBack(onF2UpdateCallBack: OnF2UpdateCallBack) {
        mOnF2UpdateCallBack = onF2UpdateCallBack
    }

    /**
     * An empty path or a missing file returns without any callback.
     */
    public fun startOta(connection: BleConnection, path: String) {
        mDestory = false
        mConnection = connection
        if (TextUtils.isEmpty(path)) {
            return
        }
        mFile = File(path)
        val file = mFile!!
        if (!file.exists()) {
            return
        }
        closeStream()
        mFsInput = FileInputStream(path)
        // available() can be 0 for a non-empty file, so the file length is used as a fallback.
        mFileSize = mFsInput.available()
        if (mFileSize == 0) {
            mFileSize = file.length().toInt()
        }
        if (mFileSize == 0) {
            AppLog.error("升级文件长度为空 请检查升级文件")
            mOnF2UpdateCallBack?.onOtaPushAbort("执行OTA时，文件流为空")
            mFsInput.close()
            return;
        }
        AppLog.info("OTA管理类软件包长度: $mFileSize")
        executeFwHeader()
    }

    /**
     * Closes the stream; frames already queued still complete.
     */
    public fun stopOta() {
        mDestory = true
        closeStream()
    }

    private fun closeStream() {
        // The guard avoids touching the lateinit stream before the first startOta.
        if (::mFsInput.isInitialized) mFsInput.close()
    }

    interface OnF2UpdateCallBack {
        fun onOtaPushing(percent: Int)
        fun onOtaPushAbort(msg: String)
        fun onOtaPushComplete()
    }
}
