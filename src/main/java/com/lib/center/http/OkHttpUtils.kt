/*
 * Wraps an OkHttp client for JSON over HTTP. get and post enqueue requests with the caller's
 * callback, while postSync blocks and returns the body text. parseData and parseJson unwrap the
 * "data" field of a response envelope only when its "code" is 200.
 */
package com.lib.center.http

import android.text.TextUtils
import com.mm.common.util.JsonUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.mm.network.NetWorkManager
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class OkHttpUtils {
    private var mOkHttpClient: OkHttpClient = NetWorkManager.getRetrofitConfig().initOkHttpClient()

    fun get(url: String, callBack: Callback) {
        val request = Request.Builder().url(url).get().build()
        mOkHttpClient.newCall(request).enqueue(callBack)
    }

    fun parseData(json: String): String? {
        if (TextUtils.isEmpty(json)) return null
        val jsonObj = JsonParser.parseString(json) as JsonObject
        if (jsonObj["code"].asInt != 200) return null
        // This scans the raw text; the key lookup that follows still decides whether anything is
        // returned.
        if (!json.contains("data")) return null
        return jsonObj["data"]?.toString()
    }

    /**
     * inline with a reified T lets the anonymous TypeToken capture the caller's concrete type,
     * including generics such as List<Foo>.
     */
    inline fun <reified T> parseJson(json: String): T? {
        if (TextUtils.isEmpty(json)) return null
        val jsonObj = JsonParser.parseString(json) as JsonObject
        if (jsonObj["code"].asInt != 200) return null
        if (!json.contains("data")) return null
        val data = jsonObj["data"] ?: return null
        // Objects and arrays are re-serialized and read into T. A primitive or JSON-null "data"
        // value yields null.
        return when (data) {
            is JsonObject -> JsonUtils.fromJsonType(data.asJsonObject.toString(), object : TypeToken<T>() {}.type)
            is JsonArray -> JsonUtils.fromJsonType(data.asJsonArray.toString(), object : TypeToken<T>() {}.type)
            else -> null
        }
    }

    fun post(url: String, json: String, callBack: Callback) {
        val requestBody: RequestBody = RequestBody.create(MediaType.parse("application/json"), json)
        val request: Request =
            Request.Builder().url(url).post(requestBody) //post方式提交的数据
                .build()
        mOkHttpClient.newCall(request).enqueue(callBack)
    }

    fun postSync(url: String, json: String): String? {
        val requestBody: RequestBody = RequestBody.create(MediaType.parse("application/json"), json)
        val request: Request =
            Request.Builder().url(url).post(requestBody) //post方式提交的数据
                .build()
        // execute blocks the calling thread until the response arrives, and a missing body gives
        // null.
        return with(mOkHttpClient.newCall(request).execute()) {
            body()?.string()
        }
    }
}
