/*
 * Drives the watch feature screens end to end under Robolectric. Before each test, setUp signs in
 * against a StubServer that is started once per class, starts a WatchDevice, and connects to it
 * through BleMaster and WatchBle. Each test then opens screens through DRouter, as the watch menu
 * does, and asserts on what the WatchDevice received or keeps. The helpers share state: `open`
 * takes the application's next started activity, builds it and records its controller in `screens`
 * so tearDown can run it down. Replies arrive from other threads, so `waitFor` alternates idling
 * the paused main looper with short real sleeps. setUp's order matters: login, device start,
 * connect, enable notify, then the default device and a zeroed device setting.
 */
package com.mm.device.product.watch

import android.app.Activity
import android.Manifest
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import com.mm.data.bean.app.PushMsgAppRsp
import com.mm.device.product.watch.adapter.MessageNoticeAppAdapter
import org.robolectric.shadows.ShadowBuild
import app.bluetooth.BleManager
import app.device.command.ProtoCommands
import app.task.CommandQueue
import com.mm.stub.band.BandDevice
import sdk.ble.device.SuperBle
import android.media.MediaPlayer
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import com.mm.main.service.DeviceService
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTelecomManager
import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.UserHandle
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.sls.android.producer.LogProducerClient
import com.didi.drouter.api.DRouter
import com.google.gson.JsonParser
import com.mm.ble.hengmic.BleMaster
import com.mm.ble.hengmic.watch.WatchBle
import com.mm.ble.hengmic.watch.bean.DeviceSettingBean
import com.mm.common.mmkv.MmkvUtils
import com.mm.common.util.JsonUtils
import com.mm.components.switch_.SwitchButton
import com.mm.config.AppConfig
import com.mm.config.AppConstants
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.device.R
import com.mm.device.adapter.DialMarketAdapter
import com.mm.device.adapter.SearchCityAdapter
import com.mm.device.util.DeviceSettingUtils
import com.mm.main.service.NotificationMonitorService
import com.mm.main.vm.AccountViewModel
import com.loper7.date_time_picker.DateTimePicker
import com.mm.stub.server.StubServer
import com.mm.stub.watch.WatchDevice
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.io.File
import java.time.Duration
import java.util.Calendar

/** The watch features, each opened by its route with the device as the watch menu passes it. */
@RunWith(RobolectricTestRunner::class)
class WatchFeaturesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same MAC is given to WatchDevice.start, BleMaster.connectDevice and the `device` record,
     * so screens that look the device up by its MAC reach the connected watch.
     */
    private val mac = "C0:11:22:33:44:55"
    private lateinit var watch: WatchDevice
    /**
     * Every controller built by `open` is added here, so tearDown can pause, stop and destroy each
     * screen a test opened.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()
    /**
     * This record is passed to every route as KEY_DEVICE_INFO JSON and stored as the default
     * device; the band tests replace its model and mac through copy().
     */
    private val device = UserDeviceRsp(7, "F1W-0001", "F1", mac, null, "F1", null, null, null, null, 0, "1.0.0")

    @Before
    fun setUp() {
        // counter lives in the companion object, so it keeps counting across the per-test
        // instances and each test signs in with a fresh number: the first gets "139000012" + 10,
        // the next + 11, and so on.
        login("139000012" + (10 + counter++))
        watch = WatchDevice.start(app, "F1-7A2C", mac).version(1, 0, 0, 0)
        val conn = BleMaster.instance.connectDevice(mac) // as the device list connects the default device
        // The connection callbacks are posted to the main looper, so 100 ms of looper time runs
        // them before notifications are enabled on that connection.
        idle(100)
        WatchBle.instance.enableNotify(conn)
        idle(200)
        AppConstants.mDefaultDevice = JsonUtils.toJson(device)
        // Every field starts at 0, so the tests can wait for a single field to become 1 as proof
        // that their toggle was saved.
        DeviceSettingUtils.setDeviceSetting(DeviceSettingBean(0, 0, 0, 0, 0, 0, 0, 0, 0)) // as DeviceService keeps it
    }

    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() } // they leave EventBus and the BLE observers
        BleMaster.instance.destory()
    }

    /**
     * idleFor advances the paused main looper's clock by `ms` and runs whatever falls due in that
     * span; waitFor uses the 10 ms default on each round.
     */
    private fun idle(ms: Long = 10) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Polls `done` until it is true: each round runs 10 ms of looper time and then sleeps 2 ms of
     * real time so that HTTP and BLE threads can progress; after 20 s of wall-clock time the test
     * fails with `what` in the message.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out: $what")
            idle()
            Thread.sleep(2)
        }
    }

    private fun login(mobile: String) {
        val vm = AccountViewModel()
        // login waits on this observer: it writes the token into MMKV as soon as a login result is
        // posted.
        vm.loginResult.observeForever { MmkvUtils.put("MK_TOKEN", it!!.token) }
        vm.getCaptcha("+86", mobile, 2)
        // Fetches the captcha that the StubServer holds for this account; runCatching turns a
        // failed request or a missing field into null, so waitFor keeps polling until the code
        // exists, and the code is fetched once more to log in.
        val code = { runCatching { JsonParser.parseString(URL("${AppConfig.sApiBaseUrl}/stub/code?account=$mobile").readText()).asJsonObject["data"].asString }.getOrNull() }
        waitFor("code") { code() != null }
        vm.captchaLogin("+86", mobile, code()!!)
        waitFor("login") { MmkvUtils.getString("MK_TOKEN").isNotEmpty() }
    }

    /** Opens a route with the device as the watch detail menu does (jumpActivity), and returns the screen. */
    private fun open(path: String? = null, dev: UserDeviceRsp = device): Activity {
        // Without a path, no route is started here and the screen taken is the one an earlier
        // click started.
        path?.let {
            // Drains earlier started intents, so that the intent taken below is the one this route
            // starts.
            while (shadowOf(app).nextStartedActivity != null) continue
            DRouter.build(it).putExtra("KEY_DEVICE_INFO", JsonUtils.toJson(dev)).start()
        }
        idle()
        // The started intent is turned into a real activity with that same intent, and setup()
        // takes it through create, start, postCreate, resume and visible.
        val started = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup()
            .also { screens += it }.get()
    }

    /** Starts the connected device's service, as the device list does once the watch is connected. */
    private fun startDeviceService() {
        // create() runs onCreate, then startCommand(0, 1) calls onStartCommand with flags 0 and
        // startId 1; the 100 ms idle lets the service's posted work run.
        Robolectric.buildService(DeviceService::class.java, Intent().putExtra("KEY_DEVICE_INFO", JsonUtils.toJson(device))).create().startCommand(0, 1)
        idle(100)
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * The click goes to the SwitchButton's inner mSwitchView rather than to the SwitchButton
     * itself.
     */
    private fun Activity.toggle(id: Int) = findViewById<SwitchButton>(id).mSwitchView!!.performClick()
    private fun RecyclerView.clickRow(i: Int) {
        // A RecyclerView has no rows until it is measured and laid out; a 1000 x 4000 box lets the
        // rows be bound, so that findViewHolderForAdapterPosition finds them.
        measure(0, 0); layout(0, 0, 1000, 4000)
        findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }
    /**
     * Returns the messages the watch received on the "control" service with the given action, in
     * arrival order.
     */
    private fun control(action: Int) = watch.received().filter { it.service == "control" && it.action == action }

    @Test
    fun notificationsOfAllowedAppsReachTheWatch() {
        // Lists NotificationMonitorService as an enabled notification listener before the notice
        // screen opens, so the screen's access check sees it as enabled.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            ComponentName(app, NotificationMonitorService::class.java).flattenToString())
        // The manufacturer is set before the screen builds its app list, because the list is
        // expected to include that maker's SMS app exactly once.
        ShadowBuild.setManufacturer("Google")
        val notice = open("/watch/message/notice")
        val list = notice.findViewById<RecyclerView>(R.id.notice_rv_app)
        waitFor("app list") { (list.adapter?.itemCount ?: 0) > 1 }
        assertEquals(1, (list.adapter as MessageNoticeAppAdapter).data.count { it.pkg == PushMsgAppRsp.PKG_SMS_GOOGLE }) // the maker's SMS app, once
        // Turning on the main switch makes the per-app container visible.
        notice.click(R.id.notice_sv_open)
        assertEquals(View.VISIBLE, notice.findViewById<View>(R.id.notice_ll_container).visibility)
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        // The row is found by its label rather than by position, so the test does not depend on
        // the order of the list.
        val row = (0 until list.adapter!!.itemCount).first { list.findViewHolderForAdapterPosition(it)!!.itemView
            .findViewById<TextView>(R.id.notice_tv_app).text == "WeChat" }
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.notice_sb_open).performClick()

        // The service is built directly and fed notifications through onNotificationPosted, in
        // place of the system's delivery.
        val service = Robolectric.buildService(NotificationMonitorService::class.java).create().get()
        // Builds a StatusBarNotification with id 1, no tag, uid 0 and the current post time around
        // a notification carrying `title` and `text`.
        fun post(pkg: String, title: String, text: String) = service.onNotificationPosted(StatusBarNotification(pkg, pkg, 1, null, 0, 0,
            Notification.Builder(app, "c").setContentTitle(title).setContentText(text).setShowWhen(true).build(),
            UserHandle.getUserHandleForUid(0), null, System.currentTimeMillis()))
        post("com.tencent.mm", "Lin", "See you at 8")
        // Its per-app switch was never turned on, so this message must not reach the watch.
        post("com.whatsapp", "Max", "Not for the watch")
        post("com.tencent.mm", "Lin", "Meet at the north gates \uD83D\uDE42 tomorrow") // cut at 25 chars, not inside the emoji
        idle(200)
        // In each action-0x27 body the first 6 bytes are skipped, and the rest is the title
        // directly followed by the text; only the two messages from the allowed app are expected,
        // in posting order.
        assertEquals(listOf("LinSee you at 8", "LinMeet at the north gates ..."), control(0x27).map { String(it.body, 6, it.body.size - 6) })
    }

    @Test
    fun wearHandAndWatchSwitchesReachTheWatchAndAreKept() {
        val hand = open("/watch/wearHand/modify")
        hand.click(R.id.hand_iv_right)
        // Saving must store wearHand 1 in DeviceSettingUtils and show the success toast; both are
        // checked next.
        hand.click(R.id.hand_tv_save)
        waitFor("hand saved") { DeviceSettingUtils.deviceSetting!!.wearHand == 1.toByte() }
        assertEquals(hand.getString(R.string.str_setting_success), ShadowToast.getTextOfLatestToast())

        val setting = open("/watch/deviceSetting")
        setting.toggle(R.id.setting_sb_disconnect_remind)
        setting.toggle(R.id.setting_sb_uplift_screen)
        waitFor("switches kept") { DeviceSettingUtils.deviceSetting!!.liftScreen == 1.toByte() }
        // wearHand is 1 from the hand screen, offlineRemind and liftScreen are 1 from the two
        // toggles, and wristMonitor is still 0 from the zeroed setting in setUp.
        with(DeviceSettingUtils.deviceSetting!!) { assertEquals(listOf(1, 1, 1, 0), listOf(wearHand, offlineRemind, liftScreen, wristMonitor).map { it.toInt() }) }
        assertTrue(setting.findViewById<SwitchButton>(R.id.setting_sb_disconnect_remind).isOpened)
        // The watch must keep setting 0x06 as the single byte 1.
        assertArrayEquals(byteArrayOf(1), watch.setting(0x06))
    }

    @Test
    fun healthMonitorRemindersReachTheWatch() {
        val monitor = open("/watch/healthMonitor")
        monitor.toggle(R.id.monitor_sb_stay_remind)
        waitFor("sedentary reminder") { DeviceSettingUtils.deviceSetting!!.stayLongRemind == 1.toByte() }

        // Each row of the monitor screen starts its own screen, and open() without a path takes
        // it.
        monitor.click(R.id.monitor_tv_oxgen_auto)
        val oxygen = open()
        // 200 ms of looper time lets the new screen load its state before the switch is toggled.
        idle(200)
        oxygen.toggle(R.id.oxgen_sb_toggle)
        waitFor("SpO2 monitoring on") { DeviceSettingUtils.deviceSetting!!.autoOxgenMonitor == 1.toByte() }
        assertArrayEquals(byteArrayOf(1, 0, 0), watch.setting(0x0C))

        monitor.click(R.id.monitor_tv_heart_remind)
        val heart = open()
        idle(200)
        heart.click(R.id.heart_tv_high_remind)
        // the sheet lists Off, 100 ... 150 bpm: pick 120 and confirm, as the dialog does
        val sheet = shadowOf(app).latestPopupWindow.contentView
        sheet.findViewById<RecyclerView>(R.id.bottom_rv_list).clickRow(3)
        sheet.findViewById<View>(R.id.bottom_tv_confrim).performClick()
        // Waits until the watch keeps setting 0x10 as the two bytes 1 and 120.
        waitFor("heart limit") { watch.setting(0x10)?.contentEquals(byteArrayOf(1, 120)) == true }

        monitor.click(R.id.monitor_tv_blood_remind)
        open().click(R.id.blood_remind_iv_add_remind) // the plan list, then its add button
        val remind = open()
        // The hour and minute picked here reappear as 7 and 30 in the bytes of setting 0x0D
        // checked at the end of this test.
        remind.findViewById<DateTimePicker>(R.id.dtp_picker_time).setDefaultMillisecond(
            Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 7); set(Calendar.MINUTE, 30) }.timeInMillis)
        remind.click(R.id.remind_tv_repeat)
        val week = shadowOf(app).latestPopupWindow.contentView
        week.findViewById<RecyclerView>(R.id.bottom_rv_list).clickRow(1) // Monday
        week.findViewById<View>(R.id.bottom_tv_confrim).performClick()
        remind.click(R.id.common_tv_right)
        // The reminder screen finishes itself once the plan is saved.
        waitFor("plan saved") { remind.isFinishing }
        // The plan list is opened again so that it reads the plan that was just saved.
        monitor.click(R.id.monitor_tv_blood_remind)
        val blood = open()
        waitFor("plan listed") { blood.findViewById<RecyclerView>(R.id.blood_remind_rv_plan).adapter!!.itemCount == 1 }
        blood.toggle(R.id.blood_remind_sb_toggle)
        waitFor("BP plan on") { DeviceSettingUtils.deviceSetting!!.bloodMeasureRemind == 1.toByte() }
        // Only the first five bytes of setting 0x0D are compared.
        assertEquals(listOf<Byte>(1, 0, 1, 7, 30), watch.setting(0x0D).take(5))
    }

    @Test
    fun bloodPressurePlansAddedWithTheReminderOnKeepItOnShowTheirDaysAndAToggleLeavesTheMainSwitch() {
        val monitor = open("/watch/healthMonitor")
        // Opens the plan list from the monitor screen and waits until it shows `before` plans,
        // i.e. the number saved so far.
        fun list(before: Int): Activity {
            monitor.click(R.id.monitor_tv_blood_remind)
            return open().also { l -> idle(200); waitFor("plans read") { l.findViewById<RecyclerView>(R.id.blood_remind_rv_plan).adapter!!.itemCount == before } }
        }
        // Adds one plan: it picks the time, picks one day row in the repeat sheet, confirms, saves
        // and waits for the reminder screen to finish.
        fun plan(list: Activity, hour: Int, minute: Int, day: Int) { // day: the repeat sheet's row, 1 Monday ... 7 Sunday
            list.click(R.id.blood_remind_iv_add_remind)
            val remind = open()
            remind.findViewById<DateTimePicker>(R.id.dtp_picker_time).setDefaultMillisecond(
                Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute) }.timeInMillis)
            remind.click(R.id.remind_tv_repeat)
            val week = shadowOf(app).latestPopupWindow.contentView
            week.findViewById<RecyclerView>(R.id.bottom_rv_list).clickRow(day)
            week.findViewById<View>(R.id.bottom_tv_confrim).performClick()
            remind.click(R.id.common_tv_right)
            waitFor("plan saved") { remind.isFinishing }
        }
        // The reminder is switched on, then the first plan is added from the same list.
        val first = list(0)
        // The zeroed setting from setUp has the reminder off, and while it is off the plan
        // container is INVISIBLE.
        waitFor("plans hidden while the reminder is off") { first.findViewById<View>(R.id.blood_remind_container).visibility == View.INVISIBLE }
        first.toggle(R.id.blood_remind_sb_toggle)
        waitFor("reminder on") { first.findViewById<SwitchButton>(R.id.blood_remind_sb_toggle).isOpened }
        plan(first, 6, 45, 1)
        // The second plan is added from a newly opened list, which must first show the one plan
        // already saved.
        plan(list(1), 21, 10, 3)
        val screen = list(2)
        val main = screen.findViewById<SwitchButton>(R.id.blood_remind_sb_toggle)
        assertTrue(main.isOpened)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.blood_remind_container).visibility)
        // A row is as high as its content: both rows show at once.
        val plans = screen.findViewById<RecyclerView>(R.id.blood_remind_rv_plan)
        // Lays out the list and returns its child views in order, so every row is bound and can be
        // read.
        fun rows() = plans.run { measure(0, 0); layout(0, 0, 1000, 4000); (0 until childCount).map { getChildAt(it) } }
        // Each row reads as its time text, a space, and its trimmed repeat text.
        fun shown() = rows().map { it.findViewById<TextView>(R.id.plan_tv_time).text.toString() + " " + it.findViewById<TextView>(R.id.plan_tv_repeat).text.trim() }
        assertEquals(listOf("6:45 Mon", "21:10 Wed"), shown())
        // Rebinding every row must leave the shown times and days unchanged.
        plans.adapter!!.notifyDataSetChanged()
        assertEquals(listOf("6:45 Mon", "21:10 Wed"), shown())
        // Switching the first plan on sends the reminder on and both plans with the days they were saved with
        // (Monday 0x02, Wednesday 0x08); the watch's acknowledgement leaves the main switch and the plans as they were.
        rows()[0].findViewById<SwitchButton>(R.id.plan_sb_open).mSwitchView!!.performClick()
        // Index 6 is the byte that the plan's switch changes from 0 to 1.
        waitFor("plan on") { watch.setting(0x0D)!![6] == 1.toByte() }
        assertEquals(listOf<Byte>(1, 0, 2, 6, 45, 2, 1, 21, 10, 8, 0), watch.setting(0x0D)!!.toList())
        // 200 ms lets the watch's acknowledgement reach the screen before the main switch and the
        // container are checked.
        idle(200)
        assertTrue(main.isOpened)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.blood_remind_container).visibility)
    }

    @Test
    fun weatherCityIsLocatedOrChosenFromTheSearch() {
        val push = open("/device/weather/push")
        val city = push.findViewById<TextView>(R.id.weather_tv_cur_city)
        // The push screen fills in the current city on its own; the test waits until that city is
        // shown.
        waitFor("located city") { city.text.contains("Shanghai") }
        push.click(R.id.weather_tv_change_location)
        val search = open()
        search.findViewById<EditText>(R.id.city_edt_search).setText("hangzhou")
        search.click(R.id.city_tv_search)
        val list = search.findViewById<RecyclerView>(R.id.city_rv_result)
        waitFor("search result") { (list.adapter?.itemCount ?: 0) > 0 }
        list.clickRow(0)
        // The push screen started the search screen for a result, so the search's result intent is
        // handed back to it as the system would do on finish.
        val request = shadowOf(push).nextStartedActivityForResult.intent
        shadowOf(push).receiveResult(request, Activity.RESULT_OK, shadowOf(search).resultIntent)
        idle()
        // The shown text is the str_weather_current_city string filled with the city and country
        // joined by a full-width comma.
        assertEquals(push.getString(R.string.str_weather_current_city, "Hangzhou，China"), city.text)
        // The chosen city is kept in MMKV as JSON with its cityId, and choosing a city turns the
        // automatic city off.
        assertEquals("101210101", JsonParser.parseString(MmkvUtils.getString("MK_WEATHER_CHOOSE_CITY")).asJsonObject["cityId"].asString)
        assertTrue(!MmkvUtils.getBoolean("MK_WEATHER_AUTO_CITY"))
        startDeviceService() // the forecast of the chosen city goes to the watch when the device service starts
        waitFor("weather pushed") { watch.setting(0x14) != null }
        // The first 24 bytes of setting 0x14 are skipped, and the rest must decode as the city
        // name.
        assertEquals("Hangzhou", watch.setting(0x14)!!.let { String(it, 24, it.size - 24) })
    }

    @Test
    fun aSecondCitySearchShowsOnlyItsOwnResults() {
        val search = open("/device/weather/city")
        // Reads the city names straight from the adapter's data, not from the laid-out rows.
        fun names() = (search.findViewById<RecyclerView>(R.id.city_rv_result).adapter as SearchCityAdapter).data.map { it.cityName }
        search.findViewById<EditText>(R.id.city_edt_search).setText("hangzhou")
        search.click(R.id.city_tv_search)
        waitFor("first result") { names() == listOf("Hangzhou") }
        search.findViewById<EditText>(R.id.city_edt_search).setText("beijing")
        search.click(R.id.city_tv_search)
        // The list must equal exactly one Beijing entry, so no result from the first search may be
        // left in it.
        waitFor("second result") { names() == listOf("Beijing") }
    }

    @Test
    @Config(shadows = [EndCallRecorder::class])
    fun callsReachTheWatchWhichHangsUpAndFindsThePhone() {
        // Both permissions are granted before the service starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS)
        startDeviceService()
        // The ringing call is announced both through the PHONE_STATE broadcast and through the
        // TelephonyManager call state set next.
        app.sendBroadcast(Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800001111"))
        idle()
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800001111")
        waitFor("ringing call on the watch") { watch.setting(0x28)?.first() == 0.toByte() }
        // The body is the byte 0 followed by the caller's number as bytes.
        assertArrayEquals(byteArrayOf(0) + "13800001111".toByteArray(), watch.setting(0x28))
        assertEquals(0, EndCallRecorder.ended)
        // The hang-up from the watch must make the app call TelecomManager.endCall, which
        // EndCallRecorder counts.
        watch.hangUp()
        waitFor("call ended") { EndCallRecorder.ended == 1 }

        val players = mutableListOf<MediaPlayer>()
        // Every media source reports a 1000 ms duration and is prepared with no delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // Collects every MediaPlayer that gets created, so the test can require that exactly one
        // rings.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        watch.findPhone(1)
        waitFor("ringing") { players.singleOrNull()?.isPlaying == true }
        assertTrue(players.single().isLooping)
        watch.findPhone(2)
        // Action 2 must release the same player; a released ShadowMediaPlayer is in state END.
        waitFor("silent") { shadowOf(players.single()).state == ShadowMediaPlayer.State.END }
    }

    @Test
    fun dialFromTheMarketIsDownloadedAndSentToTheWatch() {
        val market = open("/watch/dial/market")
        val dials = market.findViewById<RecyclerView>(R.id.dia_rv)
        // The adapter is set only once the dial list has loaded; the market is expected to list 3
        // dials.
        waitFor("dial list") { dials.adapter is DialMarketAdapter }
        assertEquals(3, dials.adapter!!.itemCount)
        dials.clickRow(0)
        val detail = open()
        waitFor("dial downloaded") { File(app.cacheDir, "download/dial_101.bin").exists() }
        idle(100)
        detail.click(R.id.dial_tv_use)
        waitFor("dial sent") { ShadowToast.getTextOfLatestToast() == detail.getString(R.string.str_dial_transfer_success) }
        // Dial slot 1 on the watch must hold the downloaded file's bytes, i.e. that text line
        // repeated 256 times, and it must become the current dial.
        assertArrayEquals("DIAL 101 Classic\n".repeat(256).toByteArray(), watch.dials()[1])
        assertEquals(1, watch.currentDial())
    }

    @Test
    fun bandDialFromTheMarketIsSentWithItsPictures() {
        // The band tests connect through SuperBle, so the Bluetooth permissions and the BLE
        // feature are set up before BleManager connects.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val band = BandDevice.start(app, "F1-PLUS-0A1B", "C0:11:22:33:44:66")
        BleManager.connectMac("C0:11:22:33:44:66")
        waitFor("band connected") { SuperBle.getDeviceManager(app).isReady }
        val market = open("/watch/dial/market", device.copy(model = "F1-PLUS", mac = "C0:11:22:33:44:66"))
        val dials = market.findViewById<RecyclerView>(R.id.dia_rv)
        waitFor("band faces") { dials.adapter is DialMarketAdapter }
        dials.clickRow(0)
        val detail = open()
        waitFor("face downloaded") { File(app.cacheDir, "download/dial_201.zip").exists() }
        idle(100)
        // A notification is queued just before the transfer starts, and the band must still
        // receive it exactly once.
        CommandQueue.getInstance().send(app, ProtoCommands.getInstance().buildSmsNotifyCommand(5, "com.example.chat", "Lunch at noon?"))
        detail.click(R.id.dial_tv_use) // the transfer's start clears the queue while the notification is on its way
        waitFor("face on the band") { band.dial() != null }
        assertEquals("Lunch at noon?", band.notifications().single().content)
        assertEquals("DIAL 201 Band Simple", band.dial().data.toStringUtf8())
        val pictures = listOf("dial_201_bg.png", "dial_201_hands.png").map { File(app.cacheDir, "download/dial/$it").readBytes() }
        // File 3 on the band must hold the background picture followed by the hands picture, byte
        // for byte.
        assertArrayEquals(pictures[0] + pictures[1], band.file(3))
        waitFor("done") { ShadowToast.getTextOfLatestToast() == detail.getString(R.string.str_dial_transfer_success) }
        // Auto-reconnect is turned off before disconnecting, so the band is not connected again
        // once the test ends.
        SuperBle.getDeviceManager(app).run { setAutoReconnect(false); disconnect() }
    }

    @Test
    fun aDialForABandNotConnectedGoesBackToTheMarketOpenBeneath() {
        // No band is started or connected in this test, so using the dial leads to the
        // confirmation.
        val market = open("/watch/dial/market", device.copy(model = "F1-PLUS", mac = "C0:11:22:33:44:66"))
        val dials = market.findViewById<RecyclerView>(R.id.dia_rv)
        waitFor("band faces") { dials.adapter is DialMarketAdapter }
        dials.clickRow(0)
        val detail = open()
        waitFor("dial detail") { detail.findViewById<TextView>(R.id.dia_tv_name).text == "Band Simple" }
        detail.click(R.id.dial_tv_use)
        waitFor("the confirmation") { shadowOf(app).latestPopupWindow?.contentView?.findViewById<View>(R.id.tv_confirm) != null }
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_confirm).performClick()
        // The activity started on confirmation is declared singleTask, so starting it returns to
        // the market screen already in the task.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, shadowOf(app).nextStartedActivity.resolveActivityInfo(app.packageManager, 0).launchMode)
    }

    @Test
    fun firmwareUpdateSendsResourcesThenFirmwareAndLogsAFailure() {
        val ota = open("/device/ota")
        // An update counts as offered once the screen shows the server's update description.
        val offered = { a: Activity -> a.findViewById<TextView>(R.id.ota_tv_update_desc).text == "New watch faces and faster sync." }
        waitFor("update offered") { offered(ota) }
        ota.click(R.id.ota_tv_status)
        waitFor("updated") { ShadowToast.getTextOfLatestToast() == ota.getString(R.string.str_ota_success_tip) }
        // The watch must keep flash files under keys 5 and 3, and its firmware must be that line
        // repeated 1024 times.
        assertEquals(setOf(5, 3), watch.flashFiles().keys)
        assertArrayEquals("F1 firmware 1.1.0\n".repeat(1024).toByteArray(), watch.firmware())

        val again = open("/device/ota")
        waitFor("update offered again") { offered(again) }
        // The port is saved because mm.api.host was set once for the class, so the server has to
        // come back on that same port.
        val port = server.port()
        server.stop() // the files can no longer be fetched
        again.click(R.id.ota_tv_status)
        // Waits for a log sent through LogProducerClient whose "key" is deviceOTA and whose "mac"
        // is this watch's MAC.
        waitFor("failure logged") { LogProducerClient.sentLogs().any { it.content["key"] == "deviceOTA" && it.content["mac"] == mac } }
        // `server` is replaced, so stopServer stops the restarted instance.
        server = StubServer.start(port)
    }

    /** TelecomManager whose endCall is counted (Robolectric's answers false and keeps nothing). */
    @Implements(TelecomManager::class)
    class EndCallRecorder : ShadowTelecomManager() {
        /**
         * Replaces TelecomManager.endCall for the test: each call adds 1 to `ended` and returns
         * true.
         */
        @Implementation
        override fun endCall(): Boolean = true.also { ended++ }

        /**
         * Kept in the companion object so the test can read the count without holding the shadow
         * instance.
         */
        companion object { var ended = 0 }
    }

    companion object {
        /**
         * Gives each test's login its own number suffix.
         */
        private var counter = 0
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 lets the server choose a free port; mm.api.host is set before any test runs,
            // and the tests reach the server through AppConfig.sApiBaseUrl.
            server = StubServer.start(0)
            System.setProperty("mm.api.host", "http://127.0.0.1:${server.port()}")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
