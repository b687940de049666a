/*
 * Pushes weather to the watch. It reads the saved device settings from MMKV to choose the
 * temperature unit, then posts the locale and unit as JSON. On a response it unwraps the envelope
 * into GlobalWeatherBean, builds a weather packet and writes it over the given BLE connection.
 * Network failures and parse errors are only logged.
 */
package com.mm.main.utils

import android.text.TextUtils

import cn.wandersnail.ble.Connection as BleConnection

import app.watch.build.CommandBuilder2
import com.google.gson.JsonObject
import app.logger.Logger as LogUtils
import com.mm.common.util.JsonUtils
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.ble.hengmic.watch.bean.DeviceSettingBean
import com.mm.ble.hengmic.watch.bean.GlobalWeatherBean
import com.mm.common.mmkv.MmkvUtils

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import java.io.IOException

class GlobalWeatherUtils {
    private var mOkHttpUtils = OkHttpUtils()

    fun fetchWeather(connect: BleConnection) {

        val json = MmkvUtils.getString("MK_DEVICE_SETTING")
        // Without stored settings no request is made, so the watch gets no weather.
        if(TextUtils.isEmpty(json)) {
            return
        }

        val setting = JsonUtils.fromJson(json, DeviceSettingBean::class.java)

        // A stored byte of 0 selects Celsius ("c"); any other value selects "f".
        val unit = if (setting.temperatureUnit == 0.toByte()) {
            "c"
        } else {
            "f"
        }

        val jsonData= JsonObject()
        // Locale.toString gives values such as "en_US" or "zh_CN".
        jsonData.addProperty("language", java.util.Locale.getDefault().toString())
        jsonData.addProperty("unit", unit)

        mOkHttpUtils.post("https://api.vendor.example/weather/get", jsonData.toString(), object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.error("获取天气数据失败: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                // The body can be read only once. A null body means nothing is sent to the watch.
                val result = response.body()?.string()
                if (result != null) {
                    // Parsing, packet building and the BLE write share one try block, so a
                    // malformed payload is logged instead of throwing on OkHttp's callback thread.
                    try {
                        val data = mOkHttpUtils.parseJson<GlobalWeatherBean>(result)
                        val packet = CommandBuilder2.buildWeather(data)
                        WatchBle.getInstance().write(connect, packet)
                    } catch (e: Exception){
                        LogUtils.error("获取天气异常: ${e.message}")
                    }
                }
            }
        })
    }
}
