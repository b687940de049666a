/*
 * Runs the watch measuring screens end to end under Robolectric, against a local StubServer and a
 * WatchDevice. Before each test, setUp logs in over HTTP, starts a WatchDevice with preset
 * readings, connects it through BleMaster and enables notifications. Each test then opens screens
 * by DRouter path and waits for the fragment or view that each step shows. The route and opened
 * helpers turn the last started intent into a created activity and keep only one screen alive at a
 * time. waitFor pumps the main looper so Bluetooth callbacks, delays and network replies reach the
 * UI, and the tests check both what is shown and what the watch received.
 */
package com.mm.device.product.measure

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import cn.wandersnail.ble.ConnectionState
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.plus.PlusBle
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.common.mmkv.MmkvUtils
import com.mm.config.AppConfig
import com.mm.config.AppConstants
import com.mm.device.R
import com.mm.device.product.measure.blood.BpMeasureFailedFragment
import com.mm.device.product.measure.blood.BpMeasuringFragment
import com.mm.device.product.measure.blood.BpMeasureSuccessFragment
import com.mm.device.product.measure.blood.once.BloodPressureMeasureSuccessFragment
import com.mm.device.product.measure.oxygen.SpO2MeasureFailedFragment
import com.mm.device.product.measure.oxygen.SpO2MeasuringFragment
import com.mm.device.product.measure.universal.UniversalMeasureDisconnectFragment
import com.mm.device.product.measure.universal.UniversalMeasureNoticeFragment
import com.mm.main.health.HealthKit
import com.mm.stub.server.StubServer
import com.mm.stub.watch.WatchDevice
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Measuring on the watch: the screens from their routes, against the watch and server stand-ins. */
@RunWith(RobolectricTestRunner::class)
class MeasureTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same mac goes into the WatchDevice, the device JSON and the AppConstants maps, so all of
     * them must match.
     */
    private val mac = "C0:11:22:33:44:66"
    private lateinit var watch: WatchDevice

    /**
     * Each round advances the main looper's clock by 50 ms so posted and delayed work runs, then
     * sleeps 5 ms so background threads can progress. It fails after 10 s of wall time; the 600 ms
     * feedback delay, for example, takes about 12 rounds.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out: $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    /**
     * The reply is parsed as a JSON object without checking the status; for an error status
     * HttpURLConnection's inputStream throws, which fails the caller.
     */
    private fun post(path: String, body: String): JsonObject =
        (URL(AppConfig.sApiBaseUrl + path).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write(body.toByteArray()) }
            JsonParser.parseString(inputStream.reader().readText()).asJsonObject
        }

    @Before
    fun setUp() {
        // The code must be requested before it can be read back from /stub/code, and the login
        // needs that code. The token is stored under MK_TOKEN so that the app's own requests are
        // made as this user.
        post("/passport/sms/send/code", """{"mobile":"13900000010","type":"2"}""")
        val code = JsonParser.parseString(URL("${AppConfig.sApiBaseUrl}/stub/code?account=13900000010").readText())
            .asJsonObject.get("data").asString
        val login = post("/passport/captcha/login", """{"mobile":"13900000010","captcha":"$code"}""")
        MmkvUtils.put("MK_TOKEN", login.getAsJsonObject("data").get("token").asString)
        // These preset values (121/79, pulse 66, SpO2 97) are the ones the assertions below
        // expect.
        watch = WatchDevice.start(app, "F1-7A2C", mac).bloodPressure(121, 79, 66).spo2(97)
        // As the Device tab does: connect, then switch on the notifications.
        val conn = BleMaster.instance.connectDevice(mac)!!
        // Notifications are enabled only once the watch reports a connection; the !! fails setup
        // if connectDevice returns null.
        waitFor("connected") { watch.isConnected() }
        WatchBle.instance.enableNotify(conn)
        PlusBle.instance.enableNotify(conn)
        // Gives the notification setup time to run before a test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * Runs after every test, so each test works with the connection that its own setUp made.
     */
    @After
    fun tearDown() = BleMaster.instance.destory()

    /**
     * Holds the controllers of created screens; opened empties it first, so at most one entry is
     * alive.
     */
    private val screens = mutableListOf<ActivityController<AppCompatActivity>>()

    /** Starts the route as the health screens do and creates the screen it opened. */
    private fun route(path: String, vararg extras: Pair<String, Any>): AppCompatActivity {
        val request = DRouter.build(path)
        // Int extras go in as Int and every other value is cast to String, so any other type
        // throws ClassCastException.
        extras.forEach { (k, v) -> if (v is Int) request.putExtra(k, v) else request.putExtra(k, v as String) }
        request.start()
        return opened()
    }

    /** Creates the screen that was started last, closing the ones before. */
    private fun opened(): AppCompatActivity {
        screens.forEach { it.pause().stop().destroy() }
        screens.clear()
        // nextStartedActivity takes the most recently started intent; if nothing was started, it
        // is null and the next line throws.
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<AppCompatActivity>
        // setup() runs create, start and resume and makes the activity visible.
        return Robolectric.buildActivity(type, intent).setup().also { screens += it }.get()
    }

    private val device = """{"deviceId":7,"name":"F1-7A2C","mac":"$mac","model":"F1"}"""

    /**
     * Returns the fragment currently in measure_ll_content, which the measuring screens replace as
     * each step changes.
     */
    private fun Activity.content(): Fragment? =
        (this as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.measure_ll_content)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Idling after the click lets work posted by the click handler run before the next check.
     */
    private fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun bloodPressureResultWithAnalysisAndFeedback() {
        val screen = route("/measure/bp/index", "KEY_DEVICE_INFO" to device)
        waitFor("notice") { screen.content() is UniversalMeasureNoticeFragment }
        screen.tap(R.id.measure_tv_start)
        waitFor("measuring") { screen.content() is BpMeasuringFragment }
        waitFor("result") { screen.findViewById<TextView>(R.id.result_tv_blood) != null }
        // Exactly one command with action 0x23 reached the watch, and its body starts with byte 1.
        assertEquals(listOf(1.toByte()), watch.received().filter { it.action == 0x23 }.map { it.body[0] })
        waitFor("analysis") { screen.text(R.id.result_tv_status).isNotEmpty() }
        assertEquals("121/79", screen.text(R.id.result_tv_blood))
        assertEquals("66 bpm", screen.text(R.id.result_tv_pulse))
        // 600 ms after the analysis the feedback dialog asks whether the reading was accurate.
        val success = screen.content() as BpMeasureSuccessFragment
        // The dialog appears about 600 ms after the analysis, so the test polls until the confirm
        // button is shown.
        waitFor("feedback dialog") { popup()?.findViewById<View>(R.id.operate_tv_confirm)?.isShown == true }
        assertEquals("Is this result accurate?", popup()!!.findViewById<TextView>(R.id.dialog_tv_title).text.toString())
        popup()!!.findViewById<View>(R.id.operate_tv_confirm).performClick()
        // Confirming sends the feedback; the test waits until the view model publishes the saved
        // result before checking the toast.
        waitFor("feedback saved") { success.mBloodMeasureViewModel.mFeedbackBloodPressureResult.value == "feedback saved" }
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast())
        // The reading entered the history: the blood pressure records list it.
        waitFor("uploaded") { success.mBloodMeasureViewModel.mUploadBloodPressureResult.value == true }
        // route closes the measuring screen before opening the records list, whose rows must come
        // from the server history.
        val records = route("/health/bloodPressure/record").findViewById<RecyclerView>(R.id.health_rv_record)
        waitFor("in the history") { HealthKit.rows(records).any { it.startsWith("121/79 mmHg") } }
    }

    /**
     * Returns null while no popup window has been shown.
     */
    private fun popup(): View? = shadowOf(app).latestPopupWindow?.contentView

    @Test
    fun bloodPressureFailureAndDroppedConnection() {
        // Makes the watch report a failed measurement, so the screen goes to the failed page.
        watch.measureFails(true)
        val screen = route("/measure/bp/index", "KEY_DEVICE_INFO" to device)
        waitFor("notice") { screen.content() is UniversalMeasureNoticeFragment }
        screen.tap(R.id.measure_tv_start)
        waitFor("failed page") { screen.content() is BpMeasureFailedFragment }
        // Dropping the connection while the failed page is showing must still switch to the
        // disconnect page.
        watch.dropConnection()
        waitFor("disconnect page") { screen.content() is UniversalMeasureDisconnectFragment }
    }

    @Test
    fun spo2FailureThenResult() {
        watch.measureFails(true)
        val screen = route("/measure/spo2/index", "KEY_DEVICE_INFO" to device)
        waitFor("notice") { screen.content() is UniversalMeasureNoticeFragment }
        screen.tap(R.id.measure_tv_start)
        waitFor("failed page") { screen.content() is SpO2MeasureFailedFragment }
        // Success is restored before the retry, so the second attempt reaches the result (97%).
        watch.measureFails(false)
        screen.tap(R.id.result_tv_retry)
        waitFor("notice again") { screen.content() is UniversalMeasureNoticeFragment }
        screen.tap(R.id.measure_tv_start)
        waitFor("measuring") { screen.content() is SpO2MeasuringFragment }
        waitFor("result") { screen.findViewById<TextView>(R.id.result_tv_value) != null }
        assertEquals("97%", screen.text(R.id.result_tv_value))
    }

    private fun RecyclerView.tapRow(position: Int) {
        // Idling lets the list lay out its rows first; findViewHolderForAdapterPosition returns
        // null for a row that is not bound, and the !! then fails.
        shadowOf(Looper.getMainLooper()).idle()
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun olderBloodPressureScreensFromTheModeChoice() {
        // What the device list records for a Q-PLUS (the stand-in also serves its control service)
        AppConstants.DEVICE_MAC_TYPE[mac] = "Q-PLUS"
        AppConstants.DEVICE_MAC_NAME[mac] = "Q-PLUS 1"
        val mode = route("/measure/bloodPressuce/index")
        // Shows one ready device (the connected watch) and three measuring modes.
        assertEquals(1, mode.findViewById<RecyclerView>(R.id.mode_rv_device).adapter!!.itemCount)
        val modes = mode.findViewById<RecyclerView>(R.id.mode_rv_measure)
        assertEquals(3, modes.adapter!!.itemCount)

        // Row 1 and confirm start a new screen, which opened then creates.
        modes.tapRow(1)
        mode.tap(R.id.mode_tv_confirm)
        val more = opened()
        more.tap(R.id.measure_tv_start)
        waitFor("group result") { more.findViewById<View>(R.id.measure_cl_result)?.isShown == true }
        // The commands sent on the plus service carry 33, 34 and 35 as their second body byte, in
        // that order.
        assertEquals(listOf(33, 34, 35), watch.received().filter { it.service == "plus" }.map { it.body[1].toInt() })
        assertEquals("121/79", more.text(R.id.measure_tv_blood_pressure))
        assertEquals("66", more.text(R.id.measure_tv_pulse))

        // The choice screen is opened again because opened closed the earlier one.
        val again = route("/measure/bloodPressuce/index")
        again.findViewById<RecyclerView>(R.id.mode_rv_measure).tapRow(0)
        again.tap(R.id.mode_tv_confirm)
        val once = opened()
        once.tap(R.id.measure_tv_start)
        waitFor("summary") { once.findViewById<TextView>(R.id.result_tv_blood) != null }
        assertEquals("121/79", once.text(R.id.result_tv_blood))
        // The summary names the watch that took the reading.
        assertEquals("F1-7A2C", once.text(R.id.result_tv_source))

        val third = route("/measure/bloodPressuce/index")
        third.findViewById<RecyclerView>(R.id.mode_rv_measure).tapRow(2)
        third.tap(R.id.mode_tv_confirm)
        val auto = opened()
        auto.tap(R.id.auto_tv_set)
        auto.tap(R.id.plan_tv_start)
        // Saving the plan is confirmed only by this toast.
        assertEquals("Measurement plan saved", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun olderOnceScreenSavesTheReading() {
        AppConstants.DEVICE_MAC_TYPE[mac] = "F1"
        // New readings make sure the history row checked below can only come from this test, since
        // the server is shared by the whole class.
        watch.bloodPressure(133, 88, 71)
        val once = route("/measure/bloodPressuce/once/index", "KEY_DEVICE_MAC" to mac)
        once.tap(R.id.measure_tv_start)
        // as? keeps the wait going while the content is still the notice or measuring fragment.
        waitFor("uploaded") { (once.content() as? BloodPressureMeasureSuccessFragment)?.mBloodMeasureViewModel?.mUploadBloodPressureResult?.value == true }
        val records = route("/health/bloodPressure/record").findViewById<RecyclerView>(R.id.health_rv_record)
        waitFor("in the history") { HealthKit.rows(records).any { it.startsWith("133/88 mmHg") } }
    }

    @Test
    fun modeChoiceWithNoReadyDeviceOpensNothing() {
        watch.dropConnection()
        // The mode list counts only connections in SERVICE_DISCOVERED, so the test waits until
        // none is left.
        waitFor("dropped") { BleMaster.instance.getAllConnection().none { it.connectionState == ConnectionState.SERVICE_DISCOVERED } }
        val mode = route("/measure/bloodPressuce/index")
        assertEquals(0, mode.findViewById<RecyclerView>(R.id.mode_rv_device).adapter!!.itemCount)
        mode.tap(R.id.mode_tv_confirm)
        // With no device, confirm starts no activity.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun universalScreensAndOxygenOnce() {
        // Measure type 1 gives the blood pressure result and type 2 the SpO2 result, both without
        // a start tap.
        val bp = route("/universal/measure/index", "KEY_DEVICE_MEASURE_TYPE" to 1)
        waitFor("analysed result") { bp.findViewById<TextView>(R.id.result_tv_status)?.text?.isNotEmpty() == true }
        assertEquals("121/79", bp.text(R.id.result_tv_blood))
        val spo2 = route("/universal/measure/index", "KEY_DEVICE_MEASURE_TYPE" to 2)
        waitFor("SpO2 result") { spo2.findViewById<TextView>(R.id.result_tv_value) != null }
        assertEquals("97%", spo2.text(R.id.result_tv_value))
        // The once oxygen screen needs a start tap, unlike the universal screen.
        val once = route("/measure/bloodOxygen/once/index")
        once.tap(R.id.measure_tv_start)
        waitFor("SpO2 once result") { once.findViewById<TextView>(R.id.result_tv_value) != null }
        assertEquals("97%", once.text(R.id.result_tv_value))
    }

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 lets the server take any free port; mm.api.host is set to that address before
            // any test runs.
            server = StubServer.start(0)
            System.setProperty("mm.api.host", "http://127.0.0.1:${server.port()}")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
