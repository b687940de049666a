/*
 * Pushes shared and watch settings to a connected device: server time and user profile through
 * syncCommonInfo, language and weather through syncWatchInfo. Time, profile and weather are
 * fetched by posting JSON through the shared mOkHttpUtils, and each response callback turns the
 * result into a device command, while language is read locally and sent at once. Every step
 * branches on userDeviceRsp.model. For "F1" a built command is written straight to the BleMaster
 * connection for the device's mac through WatchBle, and most "F1-PLUS" branches go through
 * CommandQueue or ProtoCommands. Any other model, including a null userDeviceRsp, still makes the
 * requests but sends nothing to the device.
 */
package com.mm.main.utils

import android.content.Context
import android.text.TextUtils

import app.device.command.ProtoCommands
import app.task.CommandQueue
import app.watch.build.CommandBuilder2
import ble.protocol.field.CommandFactory
import sdk.ble.device.SuperBle

import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.mm.common.util.JsonUtils
import com.mm.common.util.AgeUtils
import app.logger.Logger as AppLog

import com.lib.center.http.OkHttpUtils
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.ble.hengmic.watch.bean.GlobalWeatherBean
import com.mm.common.language.LanguageMaster
import com.mm.common.mmkv.MmkvUtils
import com.mm.data.bean.app.IpCityRsp
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.data.bean.app.UserProfileRsp
import com.tencent.mmkv.MMKV

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import java.io.IOException

/**
 * 同步公共信息和设备信息
 *
 */
class DeviceInitUntils {

    /**
     * One OkHttpUtils instance serves every request here, and its parseData also pulls the time
     * value out of the raw response text.
     */
    private var mOkHttpUtils = OkHttpUtils()

    /**
     * 同步服务器时间（设备时间）
     */
    private fun syncServerTime(context: Context, userDeviceRsp: UserDeviceRsp?) {
        val param = JsonObject().toString()
        mOkHttpUtils.post("https://api.example/common/now", param, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                AppLog.error("同步设备时间失败: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                val result = response.body()?.string()
                // A null or empty body ends the callback without touching the device.
                if (TextUtils.isEmpty(result)) return
                AppLog.info("同步设备时间成功: $result")
                // A null parse result skips the sync entirely.
                val finalResult = mOkHttpUtils.parseData(result.toString())?.toLong()
                finalResult?.let {
                    // The value is divided by 1000 and truncated before being narrowed to Int for
                    // buildTimeSync, so 12345 becomes 12.
                    val value = (it / 1000).toInt()
                    // The safe-call comparison can only match when userDeviceRsp is non-null,
                    // which lets userDeviceRsp.mac be used without a null check inside the branch.
                    if (userDeviceRsp?.model == "F1") {
                        val command = CommandFactory.buildTimeSync(value)
                        val connection = BleMaster.getInstance().getConnection(userDeviceRsp.mac)
                        WatchBle.getInstance().write(connection, command)
                    } else if (userDeviceRsp?.model == "F1-PLUS") {
                        val command = SuperBle.getCommandProvider(context).buildWeatherQuery()
                        CommandQueue.getInstance().send(context, command)
                    }
                }
            }
        })
    }

    /**
     * 同步用户信息
     */
    private fun syncUserProfile(context: Context, userDeviceRsp: UserDeviceRsp?) {
        val param = JsonObject().toString()
        mOkHttpUtils.post("https://api.example/user/info", param, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                AppLog.error("同步设备用户信息失败: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                val result = response.body()?.string()
                if (TextUtils.isEmpty(result)) return
                // 解析返回数据中的 data 字段
                var finalResult: UserProfileRsp? = null
                if (!TextUtils.isEmpty(result)) {
                    val json = JsonParser.parseString(result) as JsonObject
                    // The payload is used only when code is 200 and the raw text contains "data";
                    // a data object or array is deserialized into UserProfileRsp, and anything
                    // else leaves finalResult null.
                    if (json.get("code").asInt == 200 && result!!.contains("data")) {
                        val data = json.get("data")
                        if (data is JsonObject) {
                            finalResult = JsonUtils.fromJsonType(data.asJsonObject.toString(), object : TypeToken<UserProfileRsp>() {}.type)
                        } else if (data is JsonArray) {
                            finalResult = JsonUtils.fromJsonType(data.asJsonArray.toString(), object : TypeToken<UserProfileRsp>() {}.type)
                        }
                    }
                }
                // This runs whether or not a profile was parsed, so the device is still written,
                // with defaults, when finalResult is null.
                AppLog.info("同步设备用户信息成功: $result")
                if (userDeviceRsp?.model == "F1") {
                    // Without a profile the F1 command gets gender 1, height 0, weight 0.0, wrist
                    // 0.0, no hypertension, and an age computed from birth time 0.
                    val command = CommandFactory.buildUserProfile(
                        finalResult?.gender ?: 1,
                        AgeUtils.getAge(TimeUtils.millis2Date(finalResult?.birth ?: 0)),
                        finalResult?.height ?: 0,
                        finalResult?.weight ?: 0.0,
                        finalResult?.wrist ?: 0.0,
                        finalResult?.hypertension ?: false
                    )
                    val connection = BleMaster.getInstance().getConnection(userDeviceRsp.mac)
                    WatchBle.getInstance().write(connection, command)
                } else if (userDeviceRsp?.model == "F1-PLUS") {
                    // Birth is a millisecond timestamp turned into a Date by millis2Date before
                    // AgeUtils computes the age.
                    val age = AgeUtils.getAge(TimeUtils.millis2Date(finalResult?.birth ?: 0))
                    // Unlike the F1 path, weight and wrist are truncated to Int (65.8 becomes 65).
                    // Gender becomes a boolean that is true only when gender equals 1, so a
                    // missing profile gives false here instead of the F1 default of 1.
                    val command = ProtoCommands.getInstance().buildUserConfFullCommand(
                        finalResult?.height ?: 0,
                        finalResult?.weight?.toInt() ?: 0,
                        finalResult?.gender == 1,
                        age,
                        100,
                        100,
                        finalResult?.wrist?.toInt() ?: 0,
                        finalResult?.hypertension ?: false
                    )
                    // F1-PLUS commands are queued through CommandQueue rather than written to a
                    // connection directly.
                    CommandQueue.getInstance().send(context, command)
                }
            }
        })
    }

    /** ---------------------------
     * 用户信息公共部分：
     * * 服务器时间（设备时间）
     * * 用户信息
     ----------------------------*/
    fun syncCommonInfo(context: Context, userDeviceRsp: UserDeviceRsp?) {
        // 服务器时间（设备时间）
        syncServerTime(context, userDeviceRsp)
        // 用户信息
        syncUserProfile(context, userDeviceRsp)
    }

    /*****************************
     * 语言
     ******************************/
    private fun syncLanguage(context: Context, userDeviceRsp: UserDeviceRsp?) {
        // Language comes from the app setting, not the network, so this runs synchronously, and
        // the log line is written before any command and whatever the model.
        val isZh = LanguageMaster.isZh()
        AppLog.info("同步设备语言成功 -> 中文：$isZh")
        if (userDeviceRsp?.model == "F1") {
            val command = CommandBuilder2.buildLanguage(isZh)
            val connection = BleMaster.getInstance().getConnection(userDeviceRsp.mac)
            WatchBle.getInstance().write(connection, command)
        } else if (userDeviceRsp?.model == "F1-PLUS") {
            // F1-PLUS gets the same flag as 1 or 0 through setCallAlert on ProtoCommands.
            ProtoCommands.getInstance().setCallAlert(context, if (isZh) 1 else 0)
        }
    }

    /***************************
     * 天气
     ****************************/
    private fun syncWeather(context: Context, userDeviceRsp: UserDeviceRsp?) {
        val isZh = LanguageMaster.isZh()
        // The temperature unit follows the language flag: "c" for Chinese, "f" otherwise.
        val unit = if (isZh) "c" else "f"
        val param = JsonObject()
        param.addProperty("language", LanguageUtils.getSystemLanguage().toString())
        param.addProperty("unit", unit)
        // 如果是自动定位，则城市信息为空
        var cityId: String? = null
        // Auto-city defaults to true, and a null MMKV instance makes isAuto null, which also
        // counts as auto. So a cityId is sent only when the flag is explicitly false and a saved
        // city string exists.
        val isAuto = MMKV.defaultMMKV()?.getBoolean("MK_WEATHER_AUTO_CITY", true)
        if (isAuto == false) {
            val cityInfo = MmkvUtils.getString("MK_WEATHER_CHOOSE_CITY")
            if (!TextUtils.isEmpty(cityInfo)) {
                // The saved city is stored as IpCityRsp JSON, and only its cityId is read.
                cityId = JsonUtils.fromJson(cityInfo, IpCityRsp::class.java).cityId
            }
        }
        if (cityId != null) {
            param.addProperty("cityId", cityId)
        }
        mOkHttpUtils.post("https://api.example/weather/get/city", param.toString(), object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                AppLog.error("同步设备天气数据失败: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                val result = response.body()?.string()
                if (TextUtils.isEmpty(result)) return
                // Any exception from parsing, casting or building the command is caught and logged
                // here instead of escaping the callback.
                try {
                    AppLog.info("同步设备天气数据成功: $result")
                    if (userDeviceRsp?.model == "F1") {
                        // 解析返回数据中的 data 字段
                        var weatherData: GlobalWeatherBean? = null
                        if (!TextUtils.isEmpty(result)) {
                            val json = JsonParser.parseString(result) as JsonObject
                            // The same code-200 and "data" rule as the profile response applies; a
                            // failed or skipped parse leaves weatherData null.
                            if (json.get("code").asInt == 200 && result!!.contains("data")) {
                                val data = json.get("data")
                                if (data is JsonObject) {
                                    weatherData = JsonUtils.fromJsonType(data.asJsonObject.toString(), object : TypeToken<GlobalWeatherBean>() {}.type)
                                } else if (data is JsonArray) {
                                    weatherData = JsonUtils.fromJsonType(data.asJsonArray.toString(), object : TypeToken<GlobalWeatherBean>() {}.type)
                                }
                            }
                        }
                        // buildWeather receives weatherData even when it is null.
                        val command = CommandBuilder2.buildWeather(weatherData)
                        val connection = BleMaster.getInstance().getConnection(userDeviceRsp.mac)
                        WatchBle.getInstance().write(connection, command)
                    } else if (userDeviceRsp?.model == "F1-PLUS") {

                    }
                } catch (e: Exception) {
                    AppLog.error("同步天气数据失败: ${e.message}")
                }
            }
        })
    }

    /**
     * 天气/语言
     */
    fun syncWatchInfo(context: Context, userDeviceRsp: UserDeviceRsp?) {
        // Language is sent immediately, before the weather request has been answered.
        syncLanguage(context, userDeviceRsp)
        syncWeather(context, userDeviceRsp)
    }

}
