/*
 * Sends key/value log entries to an Aliyun SLS logstore through a lazily created shared instance.
 * Construction builds the producer config and its client. The endpoint and project are chosen by
 * app flavor, and device and user tags are attached. When a send reports unauthorized or invalid
 * parameters, the callback fetches credentials over HTTP and applies them to the config. uploadLog
 * turns a map into one Log and queues it on the client.
 */
package com.lib.center.sls

import com.aliyun.sls.android.producer.Log
import com.aliyun.sls.android.producer.LogProducerCallback
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.aliyun.sls.android.producer.LogProducerException
import com.aliyun.sls.android.producer.LogProducerResult
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.lib.center.http.OkHttpUtils
import com.mm.common.log.HpLog
import com.mm.common.mmkv.MmkvUtils
import com.mm.config.AppConfig
import com.mm.config.EnvConfig
import com.mm.data.bean.app.SlsTokenRsp

class SlsUtils {
    private var mConfig: LogProducerConfig? = null
    private var mClient: LogProducerClient? = null
    private var mOkHttpUtils: OkHttpUtils

    constructor() {
        // initProducer runs before mOkHttpUtils is assigned. This order holds only because the
        // callback that uses mOkHttpUtils fires later, on a send.
        initProducer()//初始化客户端
        mOkHttpUtils = OkHttpUtils()
    }


    private fun initProducer() {
        try {
            HpLog.i("SLS业务初始化")
            // 创建LogProducerConfig
            mConfig = LogProducerConfig(
                /*context=*/AppConfig.INS,
                /*endpoint=*/EnvConfig.getSlsEndPoint(AppConfig.sAppFlavor),
                /*project=*/if (AppConfig.sAppFlavor == "us") "fitology-health-silicon" else "fitology-health-hangzhou",
                /*logstore=*/"mobile-android-log"
            )
            // 设置日志发送的topic
            mConfig?.setTopic("fitology_health_topic")
            // 添加日志标签
            mConfig?.addTag("userId", MmkvUtils.getLong("MK_USER_ID").toString())
            // Tags are fixed when the config is built, so the userId tag holds whatever MMKV
            // stored when this instance was created.
            mConfig?.addTag("manufacturer", DeviceUtils.getManufacturer())
            mConfig?.addTag("model", DeviceUtils.getModel())
            mConfig?.addTag("androidVersion", DeviceUtils.getSDKVersionName())
            mConfig?.addTag("appVersion", AppUtils.getAppVersionCode().toString())
            mConfig?.addTag("appEnv", "release")
            mConfig?.setDropDelayLog(0) // no drop
            mConfig?.setDropUnauthorizedLog(0) //  no drop
            // 设置日志发送的回调函数
            val callback = LogProducerCallback { code: Int, errorMessage: String?, logs: String?, count: Int, bytes: Int ->
                val result = LogProducerResult.fromInt(code)
                // Only these two results trigger a credential refresh; every other result is
                // ignored here.
                if (LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED == result || LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID == result) {
                    HpLog.e("SLS异常回调: $result")
                    try {
                        // The token request is synchronous and runs on the thread the SDK uses for
                        // the callback. Any exception is printed and swallowed.
                        requestAccessKey()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // 创建LogProducerClient
            this.mClient = LogProducerClient(mConfig, callback)
        } catch (e: LogProducerException) {
            // If building fails, mClient stays null and uploadLog then queues nothing.
            e.printStackTrace()
        }
    }

    private fun requestAccessKey() {
        val response = mOkHttpUtils.postSync("https://api.example/sls/token", "")
        // A null body or an envelope whose code is not 200 leaves slsToken null, so all three
        // values passed on are null.
        val slsToken: SlsTokenRsp? = response?.let { mOkHttpUtils.parseJson(it) }
        updateAccessKey(slsToken?.accessKeyId, slsToken?.accessKeySecret, slsToken?.securityToken)
    }

    // 有securityToken时重置STS凭证，否则只设置AccessKey
    private fun updateAccessKey(accessKeyId: String?, accessKeySecret: String?, securityToken: String?) {
        // An empty token is treated the same as a missing one.
        if (securityToken == null || "" == securityToken) {
            mConfig?.setAccessKeyId(accessKeyId)
            mConfig?.setAccessKeySecret(accessKeySecret)
        } else {
            mConfig?.resetSecurityToken(accessKeyId, accessKeySecret, securityToken)
        }
    }

    fun uploadLog(map: Map<String, String?>?) {
        val log = Log()
        // A null map still produces an empty Log, which is queued.
        map?.entries?.forEach {
            log.putContent(it.key, it.value)
        }
        mClient?.addLog(log)
    }

    companion object {
        /**
         * The getter creates the instance on first read, so both getInstance and get reach a
         * non-null value through it.
         */
        var instance: SlsUtils? = null
            get() {
                if (field == null) {
                    field = SlsUtils()
                }
                return field
            }


        /**
         * Gives Java callers the same lazy instance under the name sharedInstance.
         */
        @JvmName("sharedInstance")
        fun getInstance() = instance

        fun get(): SlsUtils {
            return instance!!

        }
    }
}
