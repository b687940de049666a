/*
 * Exercises the AI chat screen, the landing page, the app's log writers and the language switch
 * under Robolectric, with a StubServer started once for the class. Screens are reached through
 * DRouter paths: open() routes the path, checks the intent it started and builds that activity
 * from it. The chat test first signs in with login() and posts a health record with call(), both
 * over plain HTTP to the stub. login() stores the token and the login reply in MMKV before the
 * screen opens.
 */
package com.mm.main.ai

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.logger.Logger
import androidx.recyclerview.widget.RecyclerView
import brirevo.config.BleConfig
import com.aliyun.sls.android.producer.LogProducerClient
import com.didi.drouter.api.DRouter
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.lib.center.sls.SlsUtils
import com.mm.common.log.HpLog
import com.mm.common.mmkv.MmkvUtils
import com.mm.main.adapter.ChatAiAdapter
import com.mm.main.land.LandActivity
import com.mm.network.NetWorkManager
import com.mm.stub.server.StubServer
import com.mm.wears.R
import com.youth.banner.Banner
import okhttp3.Request
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatAiTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Fails at once if the route starts a different activity than type, so a wrong route is
     * reported here rather than as a missing view later.
     */
    private fun <A : Activity> open(path: String, type: Class<A>): ActivityController<A> {
        DRouter.build(path).start()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup()
    }

    /**
     * Advances the main looper's clock by ms, 10 by default, running whatever falls due.
     */
    private fun idle(ms: Long = 10) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun typedQuestionStreamsTheAnswerAndVoiceIsUnavailable() {
        login("13800000131")
        // Posts one blood-pressure record of 131/86, taken now, for this account; the streamed
        // answer is expected to quote it.
        call("/stub/records", """{"account":"13800000131","metric":"bp","records":[{"start":${System.currentTimeMillis()},"max":131,"min":86}]}""")
        val chat = open("/ai/chat/main", ChatAiActivity::class.java).get()
        val list = chat.findViewById<RecyclerView>(R.id.chat_rv_message)
        val adapter = list.adapter as ChatAiAdapter
        chat.findViewById<EditText>(R.id.chat_edt_content).setText("How is my blood pressure?")
        val send = chat.findViewById<TextView>(R.id.chat_tv_send)
        send.performClick()
        // While an answer is pending, the send button has the not-allowed background. The loop
        // below runs until it switches back to allowed or 10 s pass.
        assertEquals(R.drawable.shape_chat_not_allow_send, shadowOf(send.background).createdFromResId)
        idle(600)
        val seen = LinkedHashSet<String>()
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(send.background).createdFromResId != R.drawable.shape_chat_allow_send && System.currentTimeMillis() < end) {
            // One main-thread task at a time, so each streamed piece is seen as it lands.
            if (shadowOf(Looper.getMainLooper()).isIdle) Thread.sleep(5) else shadowOf(Looper.getMainLooper()).runOneTask()
            // Once the list holds three items, the third item's text is recorded after every task.
            // The LinkedHashSet keeps each distinct partial answer once, in arrival order.
            if (adapter.data.size == 3) seen += adapter.data[2].mMsg
        }
        assertEquals(listOf(0, 1, 0), adapter.data.map { it.itemType })
        val answer = adapter.data[2].mMsg
        assertTrue(answer, answer.contains("131/86 mmHg"))
        // More than one distinct text, each a prefix of the final one, shows that the answer grew
        // in pieces instead of arriving whole.
        assertTrue("streamed in pieces: $seen", seen.size > 1 && seen.all { answer.startsWith(it) })

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // A touch-down on the voice icon, with audio permission granted, must be followed by a
        // toast containing 21001.
        chat.findViewById<View>(R.id.chat_iv_voice).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        idle()
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("21001"))
    }

    @Test
    fun landingShowsTheFolderBannerAndFiveLogoTapsOpenTheChat() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val dir = File(Environment.getExternalStorageDirectory(), "Fitology/banner").apply { mkdirs() }
        // 2.png is written first, yet the banner's first item must be 1.png.
        for (name in listOf("2.png", "1.png")) File(dir, name).outputStream().use {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val land = open("/land/index", LandActivity::class.java).get()
        val banner = land.findViewById<Banner<*, *>>(R.id.land_banner)
        assertEquals(2, banner.realCount)
        assertEquals(File(dir, "1.png").absolutePath, (banner.adapter.getData(0) as com.mm.data.bean.app.ImageBannerRsp).picUrl)
        val chat = land.findViewById<View>(R.id.land_ll_ai_container)
        // The AI chat container stays hidden until the logo has been tapped five times, and it
        // then holds a ChatAiFragment.
        assertEquals(View.GONE, chat.visibility)
        repeat(5) { land.findViewById<View>(R.id.land_iv_logo).performClick() }
        assertEquals(View.VISIBLE, chat.visibility)
        assertTrue(land.supportFragmentManager.findFragmentById(R.id.land_ll_ai) is ChatAiFragment)
    }

    @Test
    fun appAndBleLogsGoToTheirFilesAndSlsRecordsToTheLogService() {
        // The HpLog line must reach a file under filesDir/logcat. The SLS upload must appear as
        // the last log sent by LogProducerClient. The Logger line with the _ble suffix must land
        // under blelog in the base path set below.
        HpLog.init(true, "wears", app)
        HpLog.i("ota failed: step 3")
        SlsUtils.getInstance()!!.uploadLog(mapOf("event" to "ota_fail", "reason" to "timeout"))
        assertEquals("timeout", LogProducerClient.sentLogs().last().content["reason"])
        BleConfig.LogPaths.basePath = app.filesDir.path
        Logger.saveLogToFile("rx 5a0b01", "_ble")
        for ((dir, text) in listOf("logcat" to "ota failed: step 3", "blelog" to "rx 5a0b01")) {
            val logDir = File(app.filesDir, dir)
            val end = System.currentTimeMillis() + 5_000
            // Polls each folder for up to 5 s until some file holds the text, because the write
            // may finish after the call returns; the assertion then names the folder if none did.
            while (logDir.listFiles().orEmpty().none { it.readText().contains(text) } && System.currentTimeMillis() < end) Thread.sleep(20)
            assertTrue(dir, logDir.listFiles().orEmpty().any { it.readText().contains(text) })
        }
    }

    @Test
    fun systemLanguageChangeRelaunchesScreensAndGoesInHeaders() {
        val controller = open("/ai/chat/main", ChatAiActivity::class.java)
        assertEquals("AI Health Assistant", controller.get().findViewById<TextView>(R.id.common_tv_title).text)
        // Switching qualifiers to zh-rCN changes the locale. Pausing and resuming the chat must
        // relaunch SplashActivity and save zh_CN in MMKV.
        RuntimeEnvironment.setQualifiers("zh-rCN")
        controller.pause().resume()
        assertEquals("com.mm.wears.SplashActivity", shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("zh_CN", MmkvUtils.getString("MK_CUR_LANGUAGE"))
        val again = open("/ai/chat/main", ChatAiActivity::class.java).get()
        assertEquals("AI健康助手", again.findViewById<TextView>(R.id.common_tv_title).text)
        var language: String? = null
        // A network interceptor runs after the client's own interceptors, so the captured language
        // header is the one the app's client sends.
        NetWorkManager.getRetrofitConfig().initOkHttpClient().newBuilder()
            .addNetworkInterceptor { language = it.request().header("language"); it.proceed(it.request()) }.build()
            .newCall(Request.Builder().url("https://api.example/user/info").build()).execute().close()
        assertEquals("zh_CN", language)
    }

    /**
     * Sends a GET by default, or a JSON POST when a body is given, and returns the data field of
     * the JSON reply.
     */
    private fun call(path: String, body: String? = null): JsonElement {
        val c = URL("http://127.0.0.1:${server.port()}$path").openConnection() as HttpURLConnection
        if (body != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject.get("data")
    }

    /**
     * Signs in the way the login screen would, but over raw HTTP: request a code, read it from
     * /stub/code, log in with it, and keep the token and the whole login reply in MMKV.
     */
    private fun login(mobile: String) {
        call("/vendor-app/passport/sms/send/code", """{"mobile":"$mobile","type":2,"areaCode":"86"}""")
        val code = call("/stub/code?account=$mobile").asString
        val rsp = call("/vendor-app/passport/captcha/login", """{"mobile":"$mobile","captcha":"$code","areaCode":"86"}""")
        MmkvUtils.put("MK_TOKEN", rsp.asJsonObject.get("token").asString)
        MmkvUtils.put("MK_LOGIN_INFO", rsp.toString())
    }

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 lets the server take any free port, which port() reads back for the
            // mm.api.host property and for call().
            server = StubServer.start(0)
            System.setProperty("mm.api.host", "http://127.0.0.1:${server.port()}")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
