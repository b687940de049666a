/*
 * Posts an empty JSON object to the server time endpoint. When the envelope code is 200, it
 * converts the data value from milliseconds to seconds and writes a time-sync packet to the watch
 * over the given connection. Network failures are only logged.
 */
package com.mm.main.utils

import cn.wandersnail.ble.Connection as BleConnection

import com.google.gson.JsonObject
import app.logger.Logger as LogUtils
import ble.protocol.field.CommandFactory

import com.mm.ble.hengmic.watch.WatchBle

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import java.io.IOException

class ServerTimeUtils {
    private var mOkHttpUtils = OkHttpUtils()

    fun fetchServerTime(connect: BleConnection) {
        val jsonData = JsonObject()
        mOkHttpUtils.post("https://api.vendor.example/common/now", jsonData.toString(), object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.error("获取服务端时间失败: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                val result = response.body()?.string()
                if (result != null) {
                    // Server time comes in milliseconds, the watch packet takes seconds
                    val serverTime = mOkHttpUtils.parseData(result)?.toLong()?.div(1000L)
                    // This is null when parseData returns null. A data value that is not plain
                    // digits, such as a quoted string, makes toLong throw inside this callback.
                    if (serverTime != null) {
                        // For example, 1700000000123 ms becomes 1700000000 s, which fits in an Int
                        // up to 2147483647.
                        val packet = CommandFactory.buildTimeSync(serverTime.toInt())
                        WatchBle.getInstance().write(connect, packet)
                    }
                }
            }
        })
    }
}
