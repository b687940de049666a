/*
 * Runs a chat screen where the user asks questions by typing or by holding a voice button, and the
 * answer streams back as server-sent events. A question goes from sendAiQuestion, after a 500 ms
 * delay, to gptStream, whose listener moves each event onto the UI thread. Content chunks are
 * counted by mMsgOffset: the first chunk creates an answer item, and later ones extend it through
 * appendAiAnswer and the shared mMsgbuffer. The "[DONE]" event reopens sending, resets the offset
 * and passes the whole buffered answer to text-to-speech, whose begin and complete callbacks start
 * and pause a muted looping video. Speech-to-text results come back through onSttResult, so voice
 * and typed input share one path and the one mAllowSend gate.
 */
package com.mm.main.ai

import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ThreadUtils
import com.google.gson.JsonParser
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.iflytek.cloud.Setting
import com.iflytek.cloud.SpeechUtility
import com.mm.common.log.HpLog
import com.mm.common.util.JsonUtils
import com.mm.components.base.BaseFragment
import com.mm.config.AppConfig
import com.mm.main.R
import com.mm.main.adapter.ChatAiAdapter
import com.mm.main.bean.ChatMsgBean
import com.mm.main.dialog.RecordVoiceDialog
import com.mm.main.itflytek.SttHelper
import com.mm.main.itflytek.TtsHelper
import com.mm.main.login.LoginManager
import com.mm.main.sse.SseHelper
import com.zhan.ktwing.ext.isVisible
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

/**
 * Acts as its own listener for speech recognition, speech output, clicks, touches and video state,
 * registering itself with each helper or view that reports to it.
 */
class ChatAiFragment : BaseFragment(), SttHelper.SttListener, TtsHelper.TtsListener, View.OnClickListener, View.OnTouchListener, BaseVideoView.OnStateChangeListener {

    /**
     * Allows one question at a time. It is cleared when a question is sent and set back to true
     * by the "[DONE]" event or a stream failure, and it gates both typed and voice input.
     */
    private var mAllowSend = true

    private lateinit var mSseHelper: SseHelper
    private lateinit var mSttHelper: SttHelper
    private lateinit var mTTsHelper: TtsHelper
    /**
     * Number of content chunks received for the current answer; 0 means the next chunk starts a
     * new item, and both "[DONE]" and a failure set it back to 0.
     */
    private var mMsgOffset = 0

    private lateinit var mChatAiAdapter: ChatAiAdapter
    /**
     * Text of the answer being streamed; it is cleared only when the first chunk of a new answer
     * arrives and is spoken whole on "[DONE]".
     */
    private var mMsgbuffer = StringBuffer()
    private lateinit var mRecordVoiceDialog: RecordVoiceDialog

    fun newInstance() = ChatAiFragment()

    override fun getLayoutId() = R.layout.fragment_chat_ai

    /**
     * Creates the helpers and registers this fragment with them, then shows and speaks the welcome
     * text; sendAiAnswer uses mChatAiAdapter, so the adapter must already be set when this runs.
     */
    override fun initData() {
        super.initData()
        mSseHelper = SseHelper()
        mSttHelper = SttHelper(requireContext())
        mSttHelper.setSttListener(this)
        mTTsHelper = TtsHelper(requireActivity())
        mTTsHelper.setTtsListener(this)

        val welcome = getString(R.string.str_ai_welcome)
        sendAiAnswer(welcome)
        mTTsHelper.speakText(welcome)

    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<TextView>(R.id.chat_tv_send).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.chat_iv_voice).setOnTouchListener(this)

        // When the list's bottom edge moves up, for example as the soft keyboard shrinks the
        // layout, the scroll is posted so it runs after the new layout; the itemCount check avoids
        // scrolling to position -1 on an empty list.
        requireView().findViewById<RecyclerView>(R.id.chat_rv_message).addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (bottom < oldBottom) {
                requireView().findViewById<RecyclerView>(R.id.chat_rv_message).post {
                    if (mChatAiAdapter.itemCount > 0) {
                        requireView().findViewById<RecyclerView>(R.id.chat_rv_message).smoothScrollToPosition(mChatAiAdapter.itemCount - 1)
                    }
                }
            }
        }

        // Returning false lets the editor still do its own handling of the action after the
        // question is sent.
        requireView().findViewById<EditText>(R.id.chat_edt_content).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendAiQuestion(requireView().findViewById<EditText>(R.id.chat_edt_content).text.toString())
            }
            return@setOnEditorActionListener false
        }
    }

    override fun initView() {
        super.initView()
        initIflytek()
        mRecordVoiceDialog = RecordVoiceDialog(requireContext())
        mChatAiAdapter = ChatAiAdapter()
        requireView().findViewById<RecyclerView>(R.id.chat_rv_message).adapter = mChatAiAdapter
        requireView().findViewById<RecyclerView>(R.id.chat_rv_message).layoutManager = LinearLayoutManager(requireContext())
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.chat_tv_send -> {
                sendAiQuestion(requireView().findViewById<EditText>(R.id.chat_edt_content).text.toString())
            }
        }
    }

    /**
     * The video view is released before super so the view is still reachable through view.
     */
    override fun onDestroyView() {
        view?.findViewById<VideoView>(R.id.chat_v_video)?.release()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mSttHelper.cancel()
        mTTsHelper.cancel()
    }

    /**
     * Pauses both the video and any speech, and onResume resumes both, so the avatar and the voice
     * stop and start together.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<VideoView>(R.id.chat_v_video).pause();
        mTTsHelper.pauseSpeak()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<VideoView>(R.id.chat_v_video).resume();
        mTTsHelper.resumeSpeak()
    }

    override fun onSttResult(content: String) {
        sendAiQuestion(content)
    }

    override fun onSttError(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * A press starts recording, after a permission check, and a release stops it, but both only
     * while mAllowSend is true, so pressing while an answer is pending does nothing. Returning
     * true consumes the gesture so that ACTION_UP reaches this listener.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when(event?.action) {
            MotionEvent.ACTION_DOWN -> {
                if (mAllowSend) {
                    checkAudioPermission()
                }
            }
            MotionEvent.ACTION_UP -> {
                if (mAllowSend) {
                    stopRecord()
                }
            }
        }
        v?.performClick()
        return true
    }

    /**
     * Registers with the speech SDK before the recognizer and synthesizer helpers are used; SDK
     * logging follows the debug flag.
     */
    private fun initIflytek() {
        SpeechUtility.createUtility(requireContext(), "appid=your_app_id")
        Setting.setShowLog(AppConfig.sDebugMode)
    }

    override fun onPlayerStateChanged(playerState: Int) {

    }

    override fun onPlayStateChanged(playState: Int) {

    }

    /**
     * Reports the list as at the bottom when the visible extent plus the scroll offset reaches the
     * full range; for example, extent 800 plus offset 1200 against range 2000 gives true. A null
     * list gives false.
     */
    private fun isSlideToBottom(recyclerView: RecyclerView?): Boolean {
        if (recyclerView == null) return false
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) return true
        return false
    }

    /**
     * Drops the message if a question is still pending or the text is empty. Otherwise it closes
     * the gate, greys the send button, clears the input, adds a user item of type 1 and scrolls to
     * it, then starts the stream 500 ms later on the UI thread.
     */
    private fun sendAiQuestion(msg: String) {
        if (!mAllowSend) return
        if (TextUtils.isEmpty(msg)) return
        mAllowSend = false
        requireView().findViewById<TextView>(R.id.chat_tv_send).setBackgroundResource(R.drawable.shape_chat_not_allow_send)
        requireView().findViewById<EditText>(R.id.chat_edt_content).setText("")
        mChatAiAdapter.addData(ChatMsgBean(1, msg))
        requireView().findViewById<RecyclerView>(R.id.chat_rv_message).scrollToPosition(mChatAiAdapter.data.size - 1)
        ThreadUtils.runOnUiThreadDelayed({
            gptStream(msg)
        }, 500)
    }

    /**
     * Adds a reply item of type 0 and scrolls the list to it.
     */
    private fun sendAiAnswer(answer: String) {
        mChatAiAdapter.addData(ChatMsgBean(0, answer))
        requireView().findViewById<RecyclerView>(R.id.chat_rv_message).scrollToPosition(mChatAiAdapter.data.size - 1)
    }

    /**
     * Posts the question and the logged-in user's id as JSON; the id is null when no login info
     * exists. The listener's callbacks are not assumed to be on the UI thread, so each one that
     * touches views goes through runOnUiThread.
     */
    private fun gptStream(msg: String) {
        val body = mapOf("question" to msg, "userId" to LoginManager.getLoginInfo()?.id)
        mSseHelper.request("https://api.example/aichat/streamCall", JsonUtils.toJson(body), object : EventSourceListener() {

            override fun onOpen(eventSource: EventSource, response: Response) {
                super.onOpen(eventSource, response)
                HpLog.i("SSE onOpen")
            }

            override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
                super.onEvent(eventSource, id, type, data)
                HpLog.i("SSE onEvent -> id:$id | type:$type | data:$data")
                ThreadUtils.runOnUiThread {
                    if (TextUtils.isEmpty(data)) return@runOnUiThread
                    // Events can arrive after the fragment's view is gone, and requireView would
                    // then throw.
                    if (view == null) return@runOnUiThread
                    if (data == "[DONE]") {
                        mAllowSend = true
                        mMsgOffset = 0
                        requireView().findViewById<TextView>(R.id.chat_tv_send).setBackgroundResource(R.drawable.shape_chat_allow_send)
                        mTTsHelper.speakText(mMsgbuffer.toString())
                    } else {
                        // Every event other than "[DONE]" must be a JSON object with a string
                        // "content" field, or this parse throws.
                        val content = JsonParser.parseString(data).asJsonObject.get("content").asString
                        // With chunks "Hel" then "lo", offset 0 creates an item showing "Hel",
                        // offset 1 extends it to "Hello", and the counter ends at 2 until
                        // "[DONE]".
                        appendAiAnswer(mMsgOffset, content)
                        mMsgOffset++
                    }
                }
            }

            override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                super.onFailure(eventSource, t, response)
                HpLog.e("SSE Failed: ${t?.message}")
                // Uses null-safe view access because the view may already be destroyed. Unlike
                // "[DONE]", this path does not speak the buffered text.
                ThreadUtils.runOnUiThread {
                    mAllowSend = true
                    mMsgOffset = 0
                    view?.findViewById<TextView>(R.id.chat_tv_send)?.setBackgroundResource(R.drawable.shape_chat_allow_send)
                }
            }

            override fun onClosed(eventSource: EventSource) {
                super.onClosed(eventSource)
                HpLog.i("SSE onClosed")
            }
        })
    }

    // The first chunk starts a new answer item, later chunks extend the last one
    private fun appendAiAnswer(offset: Int, content: String) {
        if (offset == 0) {
            mMsgbuffer.setLength(0)
            mMsgbuffer.append(content)
            sendAiAnswer(mMsgbuffer.toString())
        } else {
            // A later chunk updates both the adapter's last item and its bound TextView directly,
            // without notifying the adapter. If that row is not laid out, findViewByPosition gives
            // null and only the data changes, which shows when the row is bound again.
            if (requireView().findViewById<RecyclerView>(R.id.chat_rv_message)?.layoutManager != null) {
                mMsgbuffer.append(content)
                val edtView = requireView().findViewById<RecyclerView>(R.id.chat_rv_message).layoutManager?.findViewByPosition(mChatAiAdapter.data.size - 1)?.findViewById<TextView>(R.id.receive_tv_msg)
                mChatAiAdapter.data[mChatAiAdapter.data.size - 1].mMsg = mMsgbuffer.toString()
                edtView?.text = mMsgbuffer.toString()
                // Scrolls only 10 px for each chunk, and only while the list is not already at the
                // bottom.
                if (!isSlideToBottom(requireView().findViewById<RecyclerView>(R.id.chat_rv_message))) {
                    requireView().findViewById<RecyclerView>(R.id.chat_rv_message).scrollBy(10, 10)
                }
            }
        }
    }

    /**
     * Plays the given URI muted and looping, and reports its state changes to this fragment.
     */
    private fun playVideo(url: String) {
        requireView().findViewById<VideoView>(R.id.chat_v_video).setUrl(url)
        requireView().findViewById<VideoView>(R.id.chat_v_video).setMute(true)
        requireView().findViewById<VideoView>(R.id.chat_v_video).start()
        requireView().findViewById<VideoView>(R.id.chat_v_video).setLooping(true)
        requireView().findViewById<VideoView>(R.id.chat_v_video).setOnStateChangeListener(this)
    }

    /**
     * Pauses the video and the speech together, which matches the pairing in onPause.
     */
    private fun stopVideo() {
        requireView().findViewById<VideoView>(R.id.chat_v_video).pause();
        mTTsHelper.pauseSpeak()
    }

    /**
     * If the permission is missing, this press only asks for it and does not record, so recording
     * starts only on a later press once the permission is granted.
     */
    private fun checkAudioPermission() {
        val b = XXPermissions.isGranted(requireContext(), Permission.RECORD_AUDIO)
        HpLog.i("按住音频按键 检查权限: $b")
        if (!b)
            XXPermissions.with(this)
                .permission(Permission.RECORD_AUDIO)
                .request { _, _ -> }
        else startRecord()
    }

    /**
     * Hides the Lottie animation if it is showing, then plays the bundled raw video through an
     * android.resource URI built from the app's package name.
     */
    override fun onTTsBegin() {
        if (isVisible(requireView().findViewById<LottieAnimationView>(R.id.chat_lav_video))) {
            requireView().findViewById<LottieAnimationView>(R.id.chat_lav_video).visibility = View.INVISIBLE
        }
        playVideo("android.resource://${AppUtils.getAppPackageName()}/${R.raw.ai_human}")
    }

    override fun onTTsComplete() {
        stopVideo()
    }

    /**
     * Shows the recording dialog, hides the keyboard, and stops both the video and any answer
     * being spoken before the recognizer starts.
     */
    private fun startRecord() {
        mRecordVoiceDialog.showPopupWindow()
        KeyboardUtils.hideSoftInput(requireActivity())
        stopVideo()
        mTTsHelper.cancel()
        mSttHelper.startRecord()
    }

    /**
     * After stopping, the recognizer reports through onSttResult, which sends the text as a
     * question, or through onSttError, which shows a toast.
     */
    private fun stopRecord() {
        mRecordVoiceDialog.dismiss()
        mSttHelper.stopRecord()
    }

}
