/*
 * Posts a JSON string to a URL and streams the reply as server-sent events to the caller's
 * listener, using an OkHttp client built from the app's shared network setup.
 */
package com.mm.main.sse

import com.mm.network.NetWorkManager
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.internal.sse.RealEventSource
import okhttp3.sse.EventSourceListener

class SseHelper {
    private var mOkHttpClient: OkHttpClient = NetWorkManager.getRetrofitConfig().initOkHttpClient()

    fun request(
        api: String,
        bodyParams: String,
        eventSourceListener: EventSourceListener
    ) {
        val mediaType = MediaType.parse("application/json")
        val body = RequestBody.create(mediaType, bodyParams)
        val request = Request.Builder().url(api).post(body).build()
        // connect enqueues the call asynchronously, so events, failures and closure all arrive
        // later on the listener.
        val realEventSource = RealEventSource(request, eventSourceListener)
        realEventSource.connect(mOkHttpClient)
    }
}
