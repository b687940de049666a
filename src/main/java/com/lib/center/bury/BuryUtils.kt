/*
 * Reports one analytics event per call. It serializes the bean to JSON and enqueues a POST to the
 * event-track save path under the configured API base URL. One OkHttp client, built when the
 * object first initializes, serves every call. Nothing is returned to the caller, and failures are
 * only logged.
 */
package com.lib.center.bury

import com.mm.common.util.JsonUtils
import com.mm.config.AppConfig
import com.mm.common.log.HpLog
import com.mm.data.bean.app.BuryEventTrackReq
import com.mm.network.NetWorkManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

object BuryUtils {

    private var mOkHttpClient: OkHttpClient = NetWorkManager.getRetrofitConfig().initOkHttpClient()

    fun reportEvent(bean: BuryEventTrackReq) {
        val json: String = JsonUtils.toJson(bean) //将埋点信息转换为json字符串
        val requestBody: RequestBody = RequestBody.create(MediaType.parse("application/json"), json)
        val request: Request =
            Request.Builder().url(AppConfig.sApiBaseUrl + "/eventTrack/record/save")
                .post(requestBody) //post方式提交的数据
                .build()
        mOkHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                HpLog.e("埋点上报异常: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                // Closing releases the connection, since the body is never read; the server's
                // reply is not checked.
                response.close()
            }
        })
    }
}
