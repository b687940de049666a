/*
 * Rebuilds a health-data sync frame that a watch sends over BLE in several chunks, uploads it, and
 * on success writes an acknowledgement back to the watch. syncData must start each frame: it
 * clears the buffer, stores the device id and connection, and reads the expected data length from
 * the header. appendData adds later chunks until the buffered length matches. uploadServer then
 * posts a snapshot, and its success callback sends refresh messages and passes the snapshot to
 * handleResp, which builds the reply.
 */
package com.mm.main.utils

import android.text.TextUtils
import cn.wandersnail.ble.Connection as BleConnection
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mm.common.util.JsonUtils
import app.logger.Logger as AppLog
import app.watch.build.CommandBuilder2
import com.lib.center.http.OkHttpUtils
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.data.bean.app.SyncDataReq
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class DeviceDataUtils {
    private var mConnection: BleConnection? = null
    private val mOkHttpUtils: OkHttpUtils = OkHttpUtils()
    private var mDataLength: Int = 0
    /**
     * Holds the whole frame as received, including its 8-byte header and 1-byte tail.
     */
    private val mValueList = mutableListOf<Byte>()
    private var mDeviceId: Long? = null

    /**
     * Walks the entries between the 8-byte header and the tail byte. It keeps the first 16 bytes
     * of each entry, with the entry's second byte set to 0x01, and changes the snapshot in place.
     * For example, a little-endian length of 32 at index 8 moves the next entry to 8 + 32 + 16 =
     * 56. Any exception, such as a slice past the end, is logged and nothing is written.
     */
    private fun handleResp(oreoResp: ByteArray, connection: BleConnection?) {
        try {
            val dataBytes = mutableListOf<Byte>()
            var fromIndex = 8

            while (fromIndex < oreoResp.size - 1) {
                // 获取当前这条运动条目的长度（2字节，小端，索引位固定）
                val len = (oreoResp[fromIndex + 2].toInt() and 0xff) or
                        ((oreoResp[fromIndex + 3].toInt() and 0xff) shl 8)
                oreoResp[fromIndex + 1] = 0x01

                // 每条截取 16 字节
                val dataBytes1 = oreoResp.slice(fromIndex until fromIndex + 16)
                dataBytes.addAll(dataBytes1)

                // 更新索引，准备读取下一条数据
                fromIndex += len + 16
            }

            // 将数据包转发出去
            val sportOreoFrames = CommandBuilder2.buildRawForward(dataBytes.toByteArray())

            // 写回设备
            connection?.let {
                WatchBle.getInstance().writeSync(it, sportOreoFrames)
            }
        } catch (e: Exception) {
            AppLog.error("回传设备数据同步反馈异常: ${e.message}")
        }
    }

    private fun uploadServer() {
        if (mConnection != null) {
            // Copied before the asynchronous post, so chunks of a later frame cannot change what
            // gets acknowledged.
            val snapshot = mValueList.toByteArray()
            val connection = mConnection
            val byteArrays = ArrayList<MutableList<Int>>()
            val bytes = ArrayList<Int>()
            for (b in snapshot) {
                //这里如果不跟上0xff，那么，当资料包里出现大于0x7f的数值时，容易组成负数
                bytes.add((b.toInt() and 0xff))
            }

            // The server receives a list holding one list of unsigned byte values from 0 to 255.
            byteArrays.add(bytes)
            val req = SyncDataReq(mDeviceId, byteArrays)
            mOkHttpUtils.post(
                "https://sync.example/health_data_sync/syncData/list",
                JsonUtils.toJson(req),
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        AppLog.info("数据同步上报失败: ${e.message}")
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val responseStr = response.body()?.string()
                        if (TextUtils.isEmpty(responseStr)) {
                            AppLog.error("数据同步上报返回空")
                            return
                        }

                        val myJson = JsonParser.parseString(responseStr)
                        val myResp = myJson as JsonObject
                        // Only a JSON object whose code is 200 counts as success; anything else
                        // stops before the refresh messages and the acknowledgement.
                        if (myResp["code"].asInt != 200) {
                            AppLog.error("数据同步上报返回结果异常")
                            return
                        }

                        AppLog.info("数据同步上报成功")

                        // 发送需要刷新页面的消息
                        EventBusUtils.post(EventMessage(1001))
                        EventBusUtils.post(EventMessage(3001))
                        EventBusUtils.post(EventMessage(3003))

                        handleResp(snapshot, connection)
                    }
                }
            )
        }
    }

    /**
     * Only an exact match uploads. With a declared length of 100, a 60-byte chunk gives 51 and 49
     * more bytes give 100. A frame that overshoots never uploads until syncData resets it.
     */
    fun appendData(value: ByteArray) {
        //这里需要减去8字节的包头和1字节的包尾
        value.forEach { mValueList.add(it) }
        val curLength = mValueList.size - 8 - 1
        AppLog.info("当前数据域长度: $curLength / 数据域总长度: $mDataLength")
        if (curLength == mDataLength) {
            AppLog.info("当前同步包数据域长度与总数据域长度匹配，上传数据")
            uploadServer()
        } else {
            AppLog.info("当前同步包数据域长度与总数据域长度不匹配，等待上传")
        }
    }

    fun syncData(mDeviceId: Long?, connect: BleConnection, value: ByteArray) {
        this.mDeviceId = mDeviceId
        mConnection = connect
        mValueList.clear()

        AppLog.info("--------------[ 收到数据同步包 ] --------------")
        //这里收到的数据存在byte类型在大于127的结果就会为负数，所以需要跟上0xff来保证结果都在0～255之间
        mDataLength = ((value[6].toInt() and 0xff) shl 8) or (value[7].toInt() and 0xff)
        AppLog.info("同步包数据域长度: $mDataLength")
        appendData(value)
    }

}
