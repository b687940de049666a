/*
 * Wraps the SDK's SpeechSynthesizer to speak text with a fixed cloud voice and tells one
 * TtsListener when playback starts and ends. speakText picks a cache file, deletes any old copy,
 * reapplies every parameter and starts synthesis with this object as the synthesizer listener.
 * onSpeakBegin and onCompleted then forward to the listener, while pauseSpeak, resumeSpeak and
 * cancel pass straight to the synthesizer.
 */
package com.mm.main.itflytek

import android.app.Activity
import android.os.Bundle
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechSynthesizer
import com.iflytek.cloud.SynthesizerListener
import com.mm.common.log.HpLog
import java.io.File

class TtsHelper(private val mActivity: Activity) : InitListener, SynthesizerListener {
    interface TtsListener {
        // Tts 开始播放
        fun onTTsBegin()

        // Tts 播放完成
        fun onTTsComplete()
    }

    private var mTtsListener: TtsListener? = null

    /**
     * Created with this object as the InitListener, so onInit only logs whether setup succeeded.
     */
    private var mTts: SpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mActivity, this)

    // pcm音频流
    private var mPcmFile: File? = null

    /**
     * @Desc: 设置合成相关参数
     */
    private fun initTtsParams() { // 清空参数
        mTts.setParameter("params", null)
        // 设置合成引擎为在线
        mTts.setParameter("engine_type", "cloud")
        // 设置回调
        mTts.setParameter("tts_data_notify", "1")
        // 设置发音人
        mTts.setParameter("voice_name", "xiaoyan")
        // 设置语速
        mTts.setParameter("speed", "50")
        // 设置音调
        mTts.setParameter("pitch", "50")
        // 设置音量
        mTts.setParameter("volume", "50")
        // 设置播放器音频流类型
        mTts.setParameter("stream_type", "3")
        // 设置播放合成音频时不请求音频焦点
        mTts.setParameter("request_audio_focus", "false")
        // 设置音频格式
        mTts.setParameter("audio_format", "pcm")
        // 设置音频保存路径
        mTts.setParameter(
                "tts_audio_path",
                "${mActivity.getExternalFilesDir("msc")?.absolutePath}/tts.pcm"
        )
    }

    /**
     * @Desc: 取消播放
     */
    fun cancel() {
        // Uses stopSpeaking, so playback ends instead of pausing; pauseSpeak and resumeSpeak are
        // the resumable pair.
        mTts.stopSpeaking()
    }

    /**
     * @Desc: 设置外面的监听器
     */
    fun setTtsListener(ttsListener: TtsListener) {
        mTtsListener = ttsListener
    }

    /**
     * @Desc: 播放文本
     */
    fun speakText(msg: String) {
        // mPcmFile keeps its last value, so if externalCacheDir is null on a later call the
        // earlier file is reused; if it was never set, nothing is spoken.
        mActivity.externalCacheDir?.let { mPcmFile = File(it.absolutePath, "tts_pcmFile.pcm") }
        mPcmFile?.let {
            // Removes any file left from an earlier call before the parameters are applied and
            // synthesis starts.
            it.delete()
            // 初始化参数
            initTtsParams()
            val responseCode = mTts.startSpeaking(msg, this)
            // A non-zero code is only logged here; this method does not notify the listener.
            if (responseCode != 0) {
                HpLog.e("播放失败,错误码：$responseCode")
            } else {
                HpLog.i("开始播放语音")
            }
        }
    }

    // ======================== Tts 初始化监听器部分 ========================
    override fun onInit(code: Int) {
        if (code == 0) {
            HpLog.i("科大讯飞语音识别初始化成功")
        } else {
            HpLog.e("科大讯飞语音识别初始化失败")
        }
    }

    // ======================= 文本合成监听器部分 ===========================
    override fun onSpeakBegin() {
        mTtsListener?.onTTsBegin()
    }

    override fun onSpeakPaused() {
    }

    override fun onSpeakResumed() {
    }

    override fun onBufferProgress(percent: Int, beginPos: Int, endPos: Int, info: String?) {
        // 合成进度
    }

    override fun onSpeakProgress(percent: Int, beginPos: Int, endPos: Int) {
        // 播放进度
    }

    override fun onCompleted(error: SpeechError?) {
        // Called whether or not error is null, so onTTsComplete also marks playback that ended
        // with an error.
        mTtsListener?.onTTsComplete()
    }

    override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {
    }

    fun pauseSpeak() {
        mTts.pauseSpeaking()
    }

    fun resumeSpeak() {
        mTts.resumeSpeaking()
    }
}
