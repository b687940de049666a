/*
 * Wraps an OkHttpClient built by NetWorkManager. get and post enqueue asynchronous calls that
 * report to the caller's Callback, on OkHttp's worker thread rather than the main thread.
 * parseData and parseJson unwrap a response envelope with an integer "code" and a "data" field,
 * and return null unless code is 200.
 */
package com.mm.main.utils

import android.text.TextUtils

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.mm.common.util.JsonUtils

import com.mm.network.NetWorkManager

import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class OkHttpUtils {
    private var mOkHttpClient = NetWorkManager.getRetrofitConfig().initOkHttpClient()

    fun get(url: String, callBack: Callback) {
        val request = Request.Builder()
            .url(url)
            .get()
            .build()
        mOkHttpClient.newCall(request).enqueue(callBack)
    }

    fun post(url: String, json: String, callBack: Callback) {
        // No charset is given, so OkHttp encodes the string as UTF-8.
        val requestBody: RequestBody = RequestBody.create(MediaType.parse("application/json"), json)
        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()
        mOkHttpClient.newCall(request).enqueue(callBack)
    }

    fun parseData(json: String): String? {
        if (TextUtils.isEmpty(json)) {
            return null
        }

        // If the top level is not an object, the cast throws. A missing "code" key makes asInt
        // fail, and both exceptions reach the caller.
        val jsonObject = JsonParser.parseString(json) as JsonObject
        val code = jsonObject.get("code").asInt
        if (code != 200) {
            return null
        }

        // This is a raw text check, so "data" appearing anywhere, even inside a value, passes it.
        if (!json.contains("data")) {
            return null
        }

        // Returns the JSON text of data. For example, data 1700000000123 gives "1700000000123",
        // while a JSON string keeps its quotes.
        return jsonObject.get("data")?.toString()
    }

    /**
     * Being inline and reified, the TypeToken captures the real T at each call site, such as
     * GlobalWeatherBean.
     */
    inline fun <reified T> parseJson(json: String): T? {
        if (TextUtils.isEmpty(json)) {
            return null
        }

        val jsonObject = JsonParser.parseString(json) as JsonObject
        val code = jsonObject.get("code").asInt
        if (code != 200) {
            return null
        }

        if (!json.contains("data")) {
            return null
        }

        val jsonData = jsonObject.get("data") ?: return null

        // Only object or array data is converted. A primitive or an explicit JSON null falls to
        // the else branch and gives null.
        return if (jsonData is JsonObject) {
            JsonUtils.fromJsonByType(
                jsonData.asJsonObject.toString(),
                object : TypeToken<T>() {}.type
            )
        } else if (jsonData is JsonArray) {
            JsonUtils.fromJsonByType(
                jsonData.asJsonArray.toString(),
                object : TypeToken<T>() {}.type
            )
        } else {
            null
        }
    }
}
