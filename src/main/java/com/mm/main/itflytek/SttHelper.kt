/*
 * Wraps the SDK's SpeechRecognizer for cloud dictation and passes its text and errors to one
 * SttListener. The recognizer is built in the constructor with this object as its init listener.
 * startRecord clears the session cache, reapplies the parameters and registers this object as the
 * recognizer listener, so the callbacks below handle everything after that. Call setSttListener
 * before startRecord, because results and errors that arrive while the listener is null are
 * dropped.
 */
package com.mm.main.itflytek

import android.content.Context
import android.os.Bundle
import lib.common.speech.json.IatJsonParser
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.mm.common.log.HpLog
import org.json.JSONException
import org.json.JSONObject

/**
 * @Desc: 这是语音识别帮助类
 */
class SttHelper(context: Context) : InitListener, RecognizerListener {

    // 连续语音识别过程中, 按返回 json 中的 sn 暂存每次返回的内容
    private val mIatResults = mutableMapOf<String, String>()

    // 语音识别对象
    private var mIat: SpeechRecognizer = SpeechRecognizer.createRecognizer(context, this)

    /**
     * Implemented by the caller; onSttResult gets the whole text gathered so far in the current
     * session each time, not just the newest fragment.
     */
    interface SttListener {
        // 出现错误信息
        fun onSttError(errorMsg: String)

        // 语音识别输出的文字内容
        fun onSttResult(content: String)
    }

    private var mSttListener: SttListener? = null

    /**
     * @Desc:设置相关参数
     */
    private fun initRecordParams() {
        // 清空参数
        mIat.setParameter("params", null)
        // 设置识别引擎为在线
        mIat.setParameter("engine_type", "cloud")
        // 设置返回的文本内容格式为 JSON 格式
        mIat.setParameter("result_type", "json")
        // 设置前端静音持续时间，单位为毫秒。
        mIat.setParameter("vad_bos", "2000")
        // 设置结束静音持续时间，单位为毫秒。
        mIat.setParameter("vad_eos", "1000")
        // 关闭标点
        mIat.setParameter("asr_ptt", "0")
    }

    /**
     * @Desc: 停止监听
     */
    fun stopRecord() {
        HpLog.e("停止监听录音")
        // Unlike startRecord, this leaves mIatResults untouched; that cache is cleared only when
        // the next session starts.
        mIat.stopListening()
    }

    /**
     * @Desc: 取消监听录音
     */
    fun cancel() {
        mIat.cancel()
    }

    /**
     * @Desc: 设置外面的监听器
     */
    fun setSttListener(sttListener: SttListener) {
        mSttListener = sttListener
    }

    /**
     * @Desc: 开始录音
     */
    fun startRecord() {
        // Clearing the cache first keeps an earlier session's text out of this one, and the
        // parameters are set again on every start.
        HpLog.i("开始监听录音")
        // 清空每次的结果缓存
        mIatResults.clear()
        // 初始化参数
        initRecordParams()
        // 真正开始监听录音
        val responseCode = mIat.startListening(this)
        // A non-zero code is only logged; the listener is not told, so a caller waiting for a
        // result or an error hears nothing about this attempt.
        if (responseCode != 0) {
            HpLog.e("听写失败,错误码：$responseCode")
        } else {
            HpLog.i("开始监听声音")
        }
    }

    // ========================= 初始化监听 ====================
    override fun onInit(responseCode: Int) {
        when (responseCode) {
            0 -> {
                HpLog.i("科大讯飞语音识别初始化成功")
            }
            else -> {
                HpLog.e("科大讯飞语音识别初始化失败")
            }
        }
    }

    // ========================= 语音相关监听 =====================
    override fun onBeginOfSpeech() { // 开始说话
        HpLog.i("开始说话")
    }

    override fun onEndOfSpeech() { // 结束说话
        HpLog.i("结束说话")
    }

    override fun onVolumeChanged(volume: Int, data: ByteArray?) {
        HpLog.i("当前正在说话，音量大小 = $volume 返回音频数据 = ${data?.size}")
    }

    override fun onError(error: SpeechError?) {
        HpLog.e("onError ${error?.getPlainDescription(true)}")
        // The listener is called only when both the error and its plain description are non-null.
        error?.getPlainDescription(true)?.let { errorMsg ->
            mSttListener?.onSttError(errorMsg)
        }
    }

    /**
     * @Desc: 识别结果回调
     */
    override fun onResult(results: RecognizerResult?, isLast: Boolean) {
        if (results != null) {
            HpLog.i("${results.resultString} / $isLast")
            // 解析识别出的文本
            val resultMsg = IatJsonParser.parseIatResult(results.resultString)
            // If the raw string is not valid JSON, this fragment is not stored, but the text
            // stored so far is still sent again below.
            val sn: String? = try {
                JSONObject(results.resultString).optString("sn")
            } catch (e: JSONException) {
                e.printStackTrace()
                null
            }
            sn?.let { mIatResults[it] = resultMsg }
            val resultBuffer = StringBuffer()
            // mutableMapOf keeps insertion order, so a repeated sn overwrites its text in place;
            // e.g. sn 1 "hello" then sn 2 "world" emits "hello" and then "helloworld", on every
            // callback, not only when isLast is true.
            mIatResults.keys.forEach {
                resultBuffer.append(mIatResults[it])
            }
            mSttListener?.onSttResult(resultBuffer.toString())
        }
    }

    override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {}
}
