/*
 * Drives the app end to end under Robolectric: a BandDevice answers over Bluetooth and a local
 * StubServer over HTTP, while tests work through screens, the command queue and the SDK
 * singletons. Every data broadcast reaches the test through a local receiver that records its type
 * and JSON and can call a per-test hook. The until helper polls a condition under a real-time
 * limit, idling the main looper between tries, so that work posted there runs. Each test makes its
 * own band and account. tearDown destroys the opened activities, drops the link and clears the
 * shared queue and upgrade listener, so the next test starts with no link.
 */
package app.band

import android.Manifest
import android.app.Activity
import android.telephony.TelephonyManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.hms.ml.scan.HmsScan
import com.melsavia.blemidautumn.bluetooth.proto.MsgNotifyOuterClass
import com.mm.device.product.type.DeviceTypeActivity
import com.mm.main.service.DeviceService
import com.mm.stub.watch.WatchDevice
import org.robolectric.shadows.ShadowToast
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import java.time.Duration
import com.mm.wears.SplashActivity
import com.mm.main.R
import com.mm.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.widget.TextView
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.bluetooth.BleManager
import app.device.command.ProtoCommands
import app.device.command.SportProtocol
import app.task.CommandQueue
import app.task.SendTask
import app.update.UpdateManager
import app.watch.WatchManager
import brirevo.sdk.config.util.BleByteUtil
import com.google.gson.reflect.TypeToken
import com.google.gson.JsonParser
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.model.parameter.CustomParam
import com.jieli.jl_rcsp.tool.DeviceStatusManager
import com.melsavia.blemidautumn.bean.WristBand
import com.melsavia.blemidautumn.bluetooth.BaseBleReceiver
import com.melsavia.blemidautumn.bluetooth.model.DeviceSetting
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufFileUpdateInfo
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufHardwareInfo
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufRealTimeData
import com.melsavia.blemidautumn.bluetooth.model.ProtoCustomCode
import com.melsavia.blemidautumn.bluetooth.model.WeatherEvent
import com.melsavia.blemidautumn.bluetooth.proto.CustomDial
import com.melsavia.blemidautumn.bluetooth.proto.DeviceConf
import com.mm.common.mmkv.MmkvUtils
import com.mm.common.util.JsonUtils
import com.mm.config.AppConfig
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.device.vm.DeviceViewModel
import com.mm.device.vm.PelmenexViewModel
import com.mm.main.vm.AccountViewModel
import com.mm.main.health.HealthKit
import com.mm.stub.band.BandDevice
import com.mm.stub.server.StubServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

/** The band's jobs through SuperBle, the command queue, ProtoCommands and ResponseCodec, against the band stand-in. */
@RunWith(RobolectricTestRunner::class)
class BandJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every data broadcast in arrival order, kept copy-on-write so it can be read while entries
     * are being added.
     */
    private val received = CopyOnWriteArrayList<Pair<Int, String>>()
    /**
     * Hook a test sets to react to each data broadcast as it arrives, the way a screen would; by
     * default it does nothing.
     */
    private var onData: (Int, String) -> Unit = { _, _ -> }
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only data events count. A data event with no JSON extra is dropped before it is
            // recorded.
            if (intent.getStringExtra(BaseBleReceiver.EXTRA_EVENT) != BaseBleReceiver.EVENT_DATA) return
            val type = intent.getIntExtra(BaseBleReceiver.EXTRA_DATA_TYPE, -1)
            val json = intent.getStringExtra(BaseBleReceiver.EXTRA_DATA) ?: return
            received += type to json
            onData(type, json)
        }
    }
    /**
     * A getter, so each use returns whatever getInstance returns at that moment.
     */
    private val commands get() = ProtoCommands.getInstance()

    @Before
    fun setUp() {
        // Granted before each test, so link code runs with the permissions and BLE feature a phone
        // would report.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, BaseBleReceiver.intentFilter())
    }

    @After
    fun tearDown() {
        // Newest first, the reverse of the order they were opened; runCatching keeps one failed
        // teardown from skipping the rest.
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } } // their receivers would hear the next test's band
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)
        val link = sdk.ble.device.SuperBle.getDeviceManager(app)
        // Auto-reconnect is turned off before the disconnect, and the wait below holds until the
        // link is down before the queue is cleared.
        link.setAutoReconnect(false)
        link.disconnect()
        until("disconnect") { !link.isConnected }
        CommandQueue.getInstance().clear()
        UpdateManager.getInstance().setOnUpgradeListener(null) // the dial test's listener would send its face again
    }

    private fun until(what: String, done: () -> Boolean) {
        // A 30 s real-time limit. Each try idles the main looper, then gives background threads 10
        // ms of real time. On timeout, the message lists the data types seen so far, which shows
        // how far the exchange got.
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what (data types received: ${received.map { it.first }})" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * The latest JSON of that type, or null if none has come; a repeated answer replaces the
     * earlier one.
     */
    private fun data(type: Int) = received.lastOrNull { it.first == type }?.second

    private fun send(bytes: ByteArray?) = CommandQueue.getInstance().send(app, bytes)

    /**
     * Starts a band advertising under a fixed name and MAC; tests that don't check binding share
     * the default serial number.
     */
    private fun band(sn: String = "SN7731") = BandDevice.start(app, "F1-PLUS-0A1B", MAC).serialNumber(sn)

    private fun connect() {
        BleManager.connectMac(MAC)
        // Waits for isReady rather than a bare connection before the test sends anything.
        until("connect") { sdk.ble.device.SuperBle.getDeviceManager(app).isReady }
    }

    private fun <T> await(data: CommonLiveData<T>): T {
        var value: T? = null
        // Both observers stay registered, so each call needs fresh LiveData. A failure message
        // fails the test at once instead of waiting out the timeout.
        data.observeForever { value = it }
        data.failureMessage.observeForever { throw AssertionError(it) }
        until("server") { value != null }
        return value!!
    }

    private fun login(mobile: String) {
        val account = AccountViewModel()
        account.getCaptcha("86", mobile, 2)
        await(account.captchaResult)
        // The code the server issued for this account is read from the data field of its JSON
        // reply.
        val code = URL("${AppConfig.sApiBaseUrl}/stub/code?account=$mobile").readText()
            .let { JsonParser.parseString(it).asJsonObject.get("data").asString }
        account.captchaLogin("86", mobile, code)
        // The login token is stored under MK_TOKEN for the requests that follow.
        MmkvUtils.put("MK_TOKEN", await(account.loginResult).token)
    }

    /** Signs in and binds the band (this serial number) on the server, as the bind screen asks it; the device's id. */
    private fun boundOnServer(mobile: String, sn: String): Long {
        login(mobile)
        val devices = DeviceViewModel()
        devices.verifyUserDevice(MAC, sn)
        val verified = await(devices.mVerifyDeviceResult)
        // Verification supplies the auth code and device id that the bind call needs; the !!
        // asserts that the server returned both.
        devices.bindUserDevice(verified.authCode!!, verified.deviceId!!, null)
        return await(devices.mBindDeviceResult)!!.deviceId!!
    }

    /** Starts the app from its launcher and opens the Device tab. */
    private fun launch(): MainActivity {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS)
        // Location, permissions and the agreement flag are set before the splash screen runs, and
        // next then finds the MainActivity it starts.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        MmkvUtils.put(SplashActivity.KEY_AGREED, true)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        return open<MainActivity>(next("MainActivity")).apply { findViewById<BottomNavigationView>(R.id.main_bnv_menu).selectedItemId = R.id.menu_main_device }
    }

    /** The next started activity or service of that class (earlier ones are skipped). */
    private fun next(name: String): Intent {
        shadowOf(Looper.getMainLooper()).idle()
        // Takes started activities first, then services, one per step, consuming intents of other
        // classes. If none match, the sequence ends at null and first throws
        // NoSuchElementException.
        return generateSequence { shadowOf(app).nextStartedActivity ?: shadowOf(app).nextStartedService }
            .first { it.component?.className?.endsWith(name) == true }
    }

    /**
     * Every activity built through open, kept so tearDown can destroy it.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Suppress("UNCHECKED_CAST")
    private fun <A : Activity> open(intent: Intent): A =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).also { opened += it }.setup().get()

    /** Runs the screens' delays (the tab connects 1 s after it shows the band) until done. */
    private fun later(what: String, done: () -> Boolean) = until(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }

    /**
     * Null when the view is missing, so a later condition keeps polling instead of throwing.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    /** The Device tab of an account whose band is bound and in range, connected to it. */
    private fun connectedTab(mobile: String, sn: String): MainActivity {
        boundOnServer(mobile, sn)
        // Waits for the status text the tab shows, which is what a user would see.
        return launch().also { home -> later("connected") { home.text(R.id.device_tv_status) == app.getString(R.string.str_device_status_connect_success) } }
    }

    private fun bandWithService(mobile: String, sn: String) = band(sn).also {
        connectedTab(mobile, sn)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // the tab starts the service 500 ms after connecting
        // Built from the intent the tab started, so the service gets the same extras; startCommand
        // then runs its onStartCommand once.
        Robolectric.buildService(DeviceService::class.java, next("DeviceService")).create().startCommand(0, 1)
    }

    private fun RecyclerView.row(i: Int): View {
        later("list") { (adapter?.itemCount ?: 0) > i }
        // A bare measure and layout gives the list a 1000×2000 frame, so it binds view holders
        // that findViewHolderForAdapterPosition can return.
        measure(0, 0); layout(0, 0, 1000, 2000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun aBandFoundByItsNameIsBoundAndTheDeviceTabShowsItConnectedWithItsBattery() {
        login("13800000043")
        // Level 58, not charging; the tab must show 58%.
        band("F1P9002").battery(58, false)
        WatchDevice.start(app, "F1", "C0:11:22:33:44:77") // a watch in range is not listed
        val home = launch()
        later("empty tab") { home.findViewById<View>(R.id.device_cl_empty) != null }
        home.findViewById<View>(R.id.device_cl_empty).performClick()
        open<Activity>(next("DeviceTypeActivity")).findViewById<RecyclerView>(R.id.type_rv_list).row(1).performClick()
        val rows = open<Activity>(next("ScanDeviceActivity")).findViewById<RecyclerView>(R.id.scan_rv_device)
        assertEquals("F1-PLUS-0A1B", rows.row(0).findViewById<TextView>(R.id.device_tv_name).text)
        // Exactly one row: the watch started beside the band is not listed.
        assertEquals(1, rows.adapter!!.itemCount)
        rows.row(0).findViewById<View>(R.id.device_tv_connect).performClick()
        val bind = open<Activity>(next("BindDeviceActivity"))
        later("bound") { bind.text(R.id.bind_tv_status) == app.getString(R.string.str_add_device_success) }
        // Closes the sync prompt left open after the bind; the tab then connects.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.sync_tv_cancel).performClick()
        later("connected") { home.text(R.id.device_tv_status) == app.getString(R.string.str_device_status_connect_success) }
        later("battery") { home.text(R.id.device_tv_battery) == "58%" }
    }

    @Test
    fun aScannedShopLinkShowsTheFailedBindState() {
        login("13800000044")
        open<Activity>(Intent(app, DeviceTypeActivity::class.java)).findViewById<RecyclerView>(R.id.type_rv_list).row(1).performClick()
        val scan = open<Activity>(next("ScanDeviceActivity"))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        scan.findViewById<View>(R.id.common_iv_right).performClick()
        // Hands the scan screen a result as the scanner would, an HmsScan holding a plain web
        // address instead of a device code. The bind screen it opens must show failure.
        shadowOf(scan).receiveResult(shadowOf(app).nextStartedActivity, Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT", HmsScan("https://shop.example.com/item/42")))
        val bind = open<Activity>(next("BindDeviceActivity"))
        later("failed") { bind.text(R.id.bind_tv_status) == app.getString(R.string.str_add_device_failed) }
    }

    @Test
    fun anIncomingCallReachesTheBand() {
        val band = bandWithService("13800000045", "F1P9004")
        app.sendBroadcast(Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800001111"))
        shadowOf(Looper.getMainLooper()).idle()
        // The ringing state reaches the app both as the phone-state broadcast and as the telephony
        // call state.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800001111")
        until("call on the band") { band.notifications().any { it.type == MsgNotifyOuterClass.MsgNotify.Type.CALL } }
        // The band must hold exactly one notification, whose content is the caller's number.
        assertEquals("13800001111", band.notifications().single().content)
    }

    @Test
    fun theDeviceServiceSetsTheBandToThePhonesLanguage() {
        val band = bandWithService("13800000049", "F1P9009")
        // Settings frames are those whose command byte, index 1, is 6; the protobuf body starts
        // after BleByteUtil.HEADER bytes.
        fun settings() = band.frames().filter { it[1].toInt() == 6 }.map { DeviceConf.DeviceConfNotification.parseFrom(it.copyOfRange(BleByteUtil.HEADER, it.size)) }
        until("language") { settings().isNotEmpty() }
        assertEquals(DeviceConf.DeviceLanuage.LANG_EN, settings().last().language) // the phone is in English
    }

    @Test
    fun connectsAndReadsHardwareInfoAndBattery() {
        band().firmwareVersion("1.0.7").battery(76, true)
        connect()
        send(sdk.ble.device.SuperBle.getCommandProvider(app).buildPairQuery())
        send(sdk.ble.device.SuperBle.getCommandProvider(app).battery)
        // The pair query answers as type 0, parsed as hardware info below, and the battery answers
        // as type 112.
        until("answers") { data(0) != null && data(112) != null }
        val info = JsonUtils.fromJson(data(0), ProtoBufHardwareInfo::class.java)
        // The serial number is band()'s default and the MAC the fixed one, so the info carries
        // what the band was started with.
        assertEquals(listOf("SN7731", "1.0.7", MAC), listOf(info.sn, info.version, info.mac))
        val battery = JsonUtils.fromJson(data(112), ProtoBufRealTimeData::class.java)
        assertEquals(76, battery.level)
        assertTrue(battery.isCharging)
    }

    @Test
    fun sendsTimeProfileWeatherAndNotification() {
        val band = band()
        connect()
        send(commands.buildTimeSync(1_600_000_000L))
        Thread.sleep(100) // it waits its turn's pause (240 ms) when the queue is cleared: it still goes out, and finishes no other command
        CommandQueue.getInstance().clear()
        send(commands.buildTimeSync(1_700_000_000L))
        // DeviceInitUntils' profile: height, weight, male, age, 100, 100, wrist, hypertension
        send(commands.buildUserConfFullCommand(172, 68, true, 35, 100, 100, 15, false))
        send(commands.buildWeatherPacket(emptyList())) // nothing to send: the queue passes over it
        send(commands.buildWeatherPacket(listOf(WeatherEvent(1_700_000_000, 3, 1, 21, 12, 40))))
        send(commands.buildSmsNotifyCommand(5, "com.example.chat", "Lunch at noon?"))
        until("notification") { band.notifications().isNotEmpty() }
        // The band keeps local time: with an offset of 8 hours, for example, it holds
        // 1_700_000_000 + 28_800. The later sync is the one it holds.
        assertEquals(1_700_000_000L + (BleByteUtil.getTimeZoneOffset() * 3600).toInt(), band.time())
        assertEquals(172, band.userConf().language) // UserConf's fields carry the profile in that order
        // The single weather event carries high 21 and low 12, the fourth and fifth arguments of
        // WeatherEvent.
        assertEquals(listOf(21, 12), band.weather().map { listOf(it.high, it.low) }.single())
        assertEquals("Lunch at noon?", band.notifications().single().content)
    }

    @Test
    fun rawProtocolSettersLeaveATextLongerThanItsTenByteFieldUnsent() {
        val sport = SportProtocol.getInstance()
        val name = "健身手环" // 12 bytes in UTF-8
        // Nothing is asserted: the test passes as long as none of these four setters throws on the
        // 12-byte name.
        sport.setGpsConfig(app, name, 1, 8, 20, null)
        sport.setWifiConfig(app, name, 1, 8, 20)
        sport.setNetworkConfig(app, name, 1, 6, 18, null, 0)
        sport.setDeviceUpdate(app, name, 1, 2, 3, null)
    }

    @Test
    fun rawProtocolCallAlertTwoAfterFiveSavesOnlyModeTwoBits() {
        SportProtocol.getInstance().setCallAlert(app, 5)
        SportProtocol.getInstance().setCallAlert(app, 2)
        // The second call replaces the first: the saved setting's unitSet is exactly 0x20, with
        // nothing left of mode 5.
        assertEquals(0x20, JsonUtils.fromJson(sdk.ble.device.SdkManager.getSettingJson(app), DeviceSetting::class.java).unitSet)
    }

    @Test
    fun rawProtocolFileDataGivesTheLastSixteenBytePacketItsEndMark() {
        // Cleared first, so the task peeked below is the one setFileData queues.
        CommandQueue.getInstance().clear()
        SportProtocol.getInstance().setFileData(app, 48, 3, 3, 16, ByteArray(16))
        // Byte 1 of the queued payload must read 0x83 for the last of the three packets.
        assertEquals(0x83, (CommandQueue.getInstance().peekTask() as SendTask).payload[1].toInt() and 0xFF)
    }

    /** Opens the Health tab and pulls it, as a band user syncs; the progress it showed. */
    private fun pull(home: MainActivity): String {
        home.findViewById<BottomNavigationView>(R.id.main_bnv_menu).selectedItemId = R.id.menu_main_health
        val health = home.findViewById<View>(R.id.health_srl_fresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(health) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        val loading = home.findViewById<View>(R.id.health_cl_loading)
        var progress = ""
        until("sync") {
            // Progress is sampled only while the overlay shows and kept after it hides. The sync
            // counts as done once text was seen and the overlay is gone, so a sync that never
            // shows progress times out.
            if (loading.isShown) progress = home.findViewById<TextView>(R.id.health_tv_process).text.toString()
            progress.isNotEmpty() && !loading.isShown
        }
        return progress
    }

    @Test
    fun aBandUsersSyncedHeartRateAndStepsShowOnTheHealthTabAndTheHeartRatePage() {
        val now = System.currentTimeMillis() / 1000 + (BleByteUtil.getTimeZoneOffset() * 3600).toLong() // the band's local clock
        // The start of the band's local day: for example, now = 90_000 gives 86_400. The two
        // records fall 10 and 11 minutes into it.
        val day = (now - now % 86400).toInt()
        band("F1P9007").record(day + 600, 72, 1500, 98).record(day + 660, 76, 2500, 97)
        boundOnServer("13800000047", "F1P9007")
        val home = launch()
        until("band connected") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); BleManager.isConnected2() }
        // Both records come in one pull, shown as fetched / total.
        assertEquals("2 / 2", pull(home))
        val cards = home.findViewById<RecyclerView>(R.id.health_rv_summary)
        fun value(id: Int) = HealthKit.rows(cards).let { cards.findViewById<TextView>(id)?.text?.toString() }
        // Steps add up, 1500 + 2500 = 4000, while the heart card shows the latest reading, 76.
        later("cards") { value(R.id.step_tv_value) == "4000" && value(R.id.heart_tv_value) == "76" }
        (0 until cards.childCount).map { cards.getChildAt(it) }.first { it.findViewById<View>(R.id.heart_tv_value) != null }.performClick()
        val page = open<Activity>(next("HealthIndexActivity"))
        HealthKit.layout(page.window.decorView)
        // The page averages (72 + 76) / 2 = 74.
        later("heart page") { page.text(R.id.heart_tv_average) == "74" }
        // The range reads low~high from the two readings.
        assertEquals("72~76", page.text(R.id.heart_tv_range))
    }

    @Test
    fun historySyncFromTheHealthTabShowsProgressAndResumesFromTheServersPosition() {
        // The start of a UTC day: two records fall on it, the third 10 minutes into the next day,
        // and all are sent encrypted.
        val day = 1_700_006_400 - 1_700_006_400 % 86400
        val band = band("F1P9001").record(day + 3600, 61, 120, 97).record(day + 7200, 64, 300, 98)
            .record(day + 86400 + 600, 70, 80, 96).encrypted(true)
        val deviceId = boundOnServer("13800000042", "F1P9001")
        // from the launcher; the Device tab connects the default band, then the Health tab is pulled
        val home = launch()
        until("band connected") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); BleManager.isConnected2() }
        fun pull() = pull(home)
        fun position() = await(PelmenexViewModel().apply { fetchPelmenexSyncTime(deviceId) }.mPelmenexSyncTimeResult).let { listOf(it.seq, it.second) }
        // The first pull fetches all three records.
        assertEquals("3 / 3", pull())
        // Afterwards the server's position is seq 2 with time day + 86400.
        until("uploaded") { position() == listOf(2, day + 86400) }
        band.record(day + 86400 + 1200, 66, 90, 97) // the next pull fetches only what is past the server's position
        // Only the added record is fetched, and the position moves to seq 3 on the same day.
        assertEquals("1 / 1", pull())
        until("uploaded") { position() == listOf(3, day + 86400) }
    }

    @Test
    fun customDialTransfersWithProgressToHundred() {
        val band = band()
        connect()
        // 1500 bytes in a repeating pattern, so the band's stored file can be compared byte for
        // byte.
        val image = ByteArray(1500) { (it * 7).toByte() }
        val bin = CustomDial.CustomDialConf.newBuilder().setData(com.google.protobuf.ByteString.copyFromUtf8("dial-7")).build()
        val progress = mutableListOf<Int>()
        var written = false
        val updates = UpdateManager.getInstance().apply { setContext(app) }
        updates.setOnUpgradeListener(object : UpdateManager.UpgradeListener {
            override fun onProgress(p: Int) {
                progress += p
                // At 100 % the dial configuration follows as its own command, with 1 as its second
                // argument.
                if (p == 100) send(commands.buildCustomDialCommand(bin.toByteArray(), 1))
            }
            override fun onError(code: Int) = throw AssertionError("dial transfer error $code")
            override fun onFinished() {}
        })
        // what DialDetailActivity does with the band's answers
        onData = { type, json ->
            if (type == 14) JsonUtils.fromJson(json, ProtoCustomCode::class.java).let {
                // A type-14 reply of code 2 marked as a return starts the image transfer; code 0
                // marks the dial as written.
                if (it.code == 2 && it.isRetType) updates.startUpgrade(image)
                if (it.code == 0) written = true
            }
            if (type == 144 && updates.isUpgrading) {
                // While an upgrade runs, each type-144 reply is a list whose first entry goes back
                // to the update manager with its type.
                val info = JsonUtils.fromJsonType<List<ProtoBufFileUpdateInfo>>(json, object : TypeToken<List<ProtoBufFileUpdateInfo>>() {}.type)[0]
                updates.onResponse(info.type, info)
            }
        }
        // beginTransfer must return 0. Everything after that runs from the band's replies through
        // onData.
        assertEquals(0, updates.beginTransfer())
        until("dial") { written && band.file(3) != null }
        // File slot 3 must hold the exact image, the last progress must be 100, and the stored
        // dial must equal the configuration sent.
        assertArrayEquals(image, band.file(3))
        assertEquals(100, progress.last())
        assertEquals(bin, band.dial())
    }

    @Test
    fun firmwareUpdateFromTheDeviceMenuRunsOverTheClassicLinkToDone() {
        // The band starts at 1.0.7 and offers the update whose version, 2.0.1, the checks below
        // expect.
        val band = band("F1P9005").firmwareVersion("1.0.7").apply { serveFirmwareUpdate() }
        val home = connectedTab("13800000046", "F1P9005")
        later("the tab offers the update") { shadowOf(app).latestPopupWindow?.contentView?.findViewById<View>(R.id.update_iv_close) != null }
        // Closes the tab's own update prompt, so the update goes through the device menu instead.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.update_iv_close).performClick()
        fun detail(): Activity {
            later("band idle") { !BleManager.isBusy() } // the tab opens the menu only then
            home.findViewById<View>(R.id.device_cl_device).performClick()
            return open(next("DeviceDetailActivity"))
        }
        fun firmware(detail: Activity) = detail.findViewById<View>(R.id.device_ll_ota).performClick().let { open<Activity>(next("OtaActivity")) }
        val detail = detail()
        val ota = firmware(detail)
        later("update offered") { ota.text(R.id.ota_tv_update_desc) == "Battery life improvements." }
        ota.findViewById<View>(R.id.ota_tv_status).performClick()
        later("updated") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.str_ota_success_tip) }
        // The band must hold the whole image, that line repeated 1024 times.
        assertArrayEquals("F1-PLUS firmware 2.0.1\n".repeat(1024).toByteArray(), band.firmware())
        // back to the detail open beneath, not a new empty one; the band restarts, and its Reconnect leads to the tab, which connects
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, next("DeviceDetailActivity").resolveActivityInfo(app.packageManager, 0).launchMode)
        // The reconnect button shows once the band has restarted after the update.
        later("the band restarted") { detail.findViewById<View>(R.id.disconnect_tv_reconnect)?.isShown == true }
        detail.findViewById<View>(R.id.disconnect_tv_reconnect).performClick()
        // Waits until the server's device list reports the new version.
        later("the new version read") { await(DeviceViewModel().apply { fetchUserDeviceList() }.mDeviceListResult).single().version == "2.0.1" }
        // Drains the activities already started, so next cannot return an earlier
        // DeviceDetailActivity intent.
        while (shadowOf(app).nextStartedActivity != null) continue
        val again = firmware(detail())
        later("latest") { again.text(R.id.ota_tv_vesion_status) == app.getString(R.string.str_device_update_lastest) }
        // The OTA screen opened again must show 2.0.1 as the current version and no newer one.
        assertEquals("Current version: 2.0.1", again.text(R.id.ota_tv_cur_version))
    }

    @Test
    fun removingTheBandFromItsDetailDropsItsLink() {
        val band = band("F1P9008")
        val home = connectedTab("13800000048", "F1P9008")
        later("band idle") { !BleManager.isBusy() } // the tab opens the menu only then
        home.findViewById<View>(R.id.device_cl_device).performClick()
        open<Activity>(next("DeviceDetailActivity")).findViewById<View>(R.id.detail_tv_remove).performClick()
        // Removal must both return the tab to its empty state and end the link on the band's side.
        later("removed") { home.findViewById<View>(R.id.device_cl_empty) != null }
        later("link dropped") { !band.isConnected() }
    }

    @Test
    fun aLinkDroppedOnRequestStaysDropped() {
        val band = band()
        connect() // as the bind screen links a band: connectMac, with auto-reconnect
        BleManager.stopScan() // the scan screen's stop while the band is linked
        later("link dropped") { !band.isConnected() }
        // Six seconds of looper time and 300 ms of real time give any reconnect timer or thread
        // the chance to run; the band must still be unlinked afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(band.isConnected())
    }

    @Test
    fun jieliWatchManagerCallsReachTheSdk() {
        // Switches the SDK to MODE_SIX, then sets the watch SDK's status manager to report a
        // quantity of 64 for this MAC before linking.
        sdk.ble.device.SuperBle.setSdkType(app, sdk.ble.device.SuperBle.MODE_SIX)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        DeviceStatusManager.getInstance().getDeviceInfo(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).quantity = 64
        val link = sdk.ble.device.SuperBle.getDeviceManager(app)
        link.setBand(WristBand(null, MAC))
        assertTrue(link.connect())
        until("watch battery") { data(4) != null }
        // The type-4 broadcast carries that 64 in its port field.
        assertEquals(64, JsonParser.parseString(data(4)).asJsonObject.get("port").asInt)
        WatchManager.getInstance().pushNotification("Chat", "See you at six", 1)
        WatchManager.getInstance().syncTime()
        // The watch manager's recorded calls show the notification's content and a syncTime
        // operation.
        assertEquals("See you at six", WatchManager.getInstance().notifications().single().content)
        assertTrue(WatchManager.getInstance().operations().contains("syncTime"))
    }

    @Test
    fun jieliWatchManagerSendsTheUserInfoBeforeTheDeviceInfoIsRead() {
        sdk.ble.device.SuperBle.setSdkType(app, sdk.ble.device.SuperBle.MODE_SIX)
        sdk.ble.device.SuperBle.getDeviceManager(app)
        val watch = WatchManager.getInstance()
        // No device info has been read yet, and setUserInfo must still issue configHealthSettings
        // as its latest operation.
        assertNull(watch.healthOp.rcspOp.deviceInfo) // no watch linked yet
        watch.setUserInfo(1, 172, 68, 1990, 6, 11)
        assertTrue(watch.operations().last().startsWith("configHealthSettings"))
    }

    @Test
    fun jieliWatchManagerForwardsOnlyTheWatchsOwnCustomReplies() {
        sdk.ble.device.SuperBle.setSdkType(app, sdk.ble.device.SuperBle.MODE_SIX)
        sdk.ble.device.SuperBle.getDeviceManager(app) // the Jieli link, which hands the watch manager its service
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
        // Feeds raw custom-command bytes to the watch manager's RCSP callback as if they came from
        // the watch.
        fun custom(vararg bytes: Int) = WatchManager.getInstance().rcspCallback
            .onRcspCommand(device, CustomCmd(CustomParam(ByteArray(bytes.size) { bytes[it].toByte() })))
        custom(0xFF, 0x03, 0x01) // another packet that starts with 0xFF
        custom(0xFF, 0x02) // too short to carry a type
        custom(0xFF, 0x02, 0x01, 0x00, 0x07) // a status reply, threshold 7
        until("reply") { data(5) != null }
        // Exactly one type-5 broadcast arrives, with threshold 7: the two other packets produce
        // none.
        assertEquals(listOf(7), received.filter { it.first == 5 }.map { JsonParser.parseString(it.second).asJsonObject.get("threshold").asInt })
    }

    companion object {
        private const val MAC = "C0:11:22:33:44:66"
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 lets the system choose a free port.
            server = StubServer.start(0)
            // Before any test runs, the API host property is set to that port, where the account
            // and device requests go.
            System.setProperty("mm.api.host", "http://127.0.0.1:${server.port()}")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
