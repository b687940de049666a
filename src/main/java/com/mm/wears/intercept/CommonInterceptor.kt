/*
 * Rewrites every outgoing request onto the configured API base URL, with a path prefix chosen by
 * endpoint group, and attaches device, token, time and locale headers. Non-POST and multipart
 * requests are sent right after the header step. Other POSTs have their JSON body rebuilt with
 * platform, app version and app id fields added.
 */
package com.mm.wears.intercept

import com.blankj.utilcode.util.LanguageUtils
import com.mm.common.util.JsonUtils
import com.mm.data.bean.app.HealthRecordEntry
import com.mm.common.mmkv.MmkvUtils
import com.mm.config.AppConfig
import com.mm.network.NetWorkManager
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import java.util.TimeZone

class CommonInterceptor : Interceptor {

    /**
     * Matched against the raw path exactly, so a trailing slash or an extra segment falls through
     * to the default prefix.
     */
    private val syncApis = arrayOf("/health_data_sync/syncData/list",
        "/pelmenex/bluetooth/sync/max",
        "/pelmenex/bluetooth/syncData/list")
    private val externalApis = arrayOf("/gpt/chat",
        "/gpt/chat/stream")

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val originalHttpUrl = request.url()
        val method = request.method()
        val originalUri = originalHttpUrl.uri()
        val rawPath = originalUri.path
        // Only the path and query of the original URL are kept, and its scheme and host are replaced.
        // For example, "/gpt/chat" becomes sApiBaseUrl + "/vendor-external/gpt/chat".
        val newPath = when {
            syncApis.contains(rawPath) -> "/vendor-app-sync" + rawPath
            externalApis.contains(rawPath) -> "/vendor-external" + rawPath
            else -> "/vendor-app" + rawPath
        }
        // The encoded query is kept as it is, and when there is no query no "?" is appended.
        val newUrl = AppConfig.sApiBaseUrl + newPath + (originalHttpUrl.encodedQuery()?.let { "?$it" } ?: "")
        val newBuilder = request.newBuilder().url(newUrl)
        // header() replaces any header of the same name already on the request.
        newBuilder.header("oaid", MmkvUtils.getString("MK_DEVICE_OAID"))
            .header("token", MmkvUtils.getString("MK_TOKEN"))
            .header("timeStamp", System.currentTimeMillis().toString())
            .header("language", LanguageUtils.getSystemLanguage().toString())
            .header("timeZone", TimeZone.getDefault().id)
        if (method != "POST") {
            return chain.proceed(newBuilder.build())
        }
        val requestBody = request.body()
        // Multipart bodies are sent unchanged, because their parts are not JSON.
        if (requestBody is MultipartBody) {
            return chain.proceed(newBuilder.build())
        }
        var healthRecordEntry: HealthRecordEntry? = null
        if (requestBody != null) {
            val sink = Buffer()
            // Writes the original body into memory so it can be read back as UTF-8 JSON text.
            requestBody.writeTo(sink)
            val oldParamsJson = sink.readUtf8()
            healthRecordEntry = JsonUtils.fromJson(oldParamsJson, HealthRecordEntry::class.java)
        }
        // A POST with no body, or one the parser returns null for, gets a fresh entry, so the
        // three fields below are still sent.
        if (healthRecordEntry == null) {
            healthRecordEntry = HealthRecordEntry()
        }
        healthRecordEntry.put("deviceOs", "android")
        healthRecordEntry.put("appVersion", NetWorkManager.appVersion)
        healthRecordEntry.put("appId", NetWorkManager.appId)
        // The original content type is dropped, and the body is always sent as application/json.
        val newRequestBody = RequestBody.create(
            MediaType.parse("application/json"), JsonUtils.toJson(healthRecordEntry).toString()
        )
        newBuilder.post(newRequestBody)
        return chain.proceed(newBuilder.build())
    }
}
