package app.band

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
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
import app.task.CommandQueue
import app.update.UpdateManager
import app.watch.WatchManager
import brirevo.sdk.config.util.BleByteUtil
import com.google.gson.reflect.TypeToken
import com.google.gson.JsonParser
import com.jieli.jl_rcsp.tool.DeviceStatusManager
import com.melsavia.blemidautumn.bean.WristBand
import com.melsavia.blemidautumn.bluetooth.BaseBleReceiver
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufFileUpdateInfo
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufHardwareInfo
import com.melsavia.blemidautumn.bluetooth.model.ProtoBufRealTimeData
import com.melsavia.blemidautumn.bluetooth.model.ProtoCustomCode
import com.melsavia.blemidautumn.bluetooth.model.WeatherEvent
import com.melsavia.blemidautumn.bluetooth.proto.CustomDial
import com.mm.common.mmkv.MmkvUtils
import com.mm.common.util.JsonUtils
import com.mm.config.AppConfig
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.device.vm.DeviceViewModel
import com.mm.device.vm.PelmenexViewModel
import com.mm.main.vm.AccountViewModel
import com.mm.stub.band.BandDevice
import com.mm.stub.server.StubServer
import lib.firmware.bluetooth.connection.BluetoothConnection
import lib.firmware.bluetooth.device.A2dpDevice
import lib.firmware.ota.manager.OtaManager
import lib.firmware.ota.manager.RemoteStatus
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

/** The band's jobs through SuperBle, the command queue, ProtoCommands and ResponseCodec, against the band stand-in. */
@RunWith(RobolectricTestRunner::class)
class BandJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val received = CopyOnWriteArrayList<Pair<Int, String>>()
    private var onData: (Int, String) -> Unit = { _, _ -> }
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getStringExtra(BaseBleReceiver.EXTRA_EVENT) != BaseBleReceiver.EVENT_DATA) return
            val type = intent.getIntExtra(BaseBleReceiver.EXTRA_DATA_TYPE, -1)
            val json = intent.getStringExtra(BaseBleReceiver.EXTRA_DATA) ?: return
            received += type to json
            onData(type, json)
        }
    }
    private val commands get() = ProtoCommands.getInstance()

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, BaseBleReceiver.intentFilter())
    }

    @After
    fun tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)
        val link = sdk.ble.device.SuperBle.getDeviceManager(app)
        link.setAutoReconnect(false)
        link.disconnect()
        until("disconnect") { !link.isConnected }
        CommandQueue.getInstance().clear()
        UpdateManager.getInstance().setOnUpgradeListener(null) // the dial test's listener would send its face again
    }

    private fun until(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what (data types received: ${received.map { it.first }})" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun data(type: Int) = received.lastOrNull { it.first == type }?.second

    private fun send(bytes: ByteArray?) = CommandQueue.getInstance().send(app, bytes)

    private fun band(sn: String = "SN7731") = BandDevice.start(app, "F1-PLUS-0A1B", MAC).serialNumber(sn)

    private fun connect() {
        BleManager.connectMac(MAC)
        until("connect") { sdk.ble.device.SuperBle.getDeviceManager(app).isReady }
    }

    private fun <T> await(data: CommonLiveData<T>): T {
        var value: T? = null
        data.observeForever { value = it }
        data.failureMessage.observeForever { throw AssertionError(it) }
        until("server") { value != null }
        return value!!
    }

    @Test
    fun connectsAndReadsHardwareInfoAndBattery() {
        band().firmwareVersion("1.0.7").battery(76, true)
        connect()
        send(sdk.ble.device.SuperBle.getCommandProvider(app).buildPairQuery())
        send(sdk.ble.device.SuperBle.getCommandProvider(app).battery)
        until("answers") { data(0) != null && data(112) != null }
        val info = JsonUtils.fromJson(data(0), ProtoBufHardwareInfo::class.java)
        assertEquals(listOf("SN7731", "1.0.7", MAC), listOf(info.sn, info.version, info.mac))
        val battery = JsonUtils.fromJson(data(112), ProtoBufRealTimeData::class.java)
        assertEquals(76, battery.level)
        assertTrue(battery.isCharging)
    }

    @Test
    fun sendsTimeProfileWeatherAndNotification() {
        val band = band()
        connect()
        send(commands.buildTimeSync(1_700_000_000L))
        // DeviceInitUntils' profile: height, weight, male, age, 100, 100, wrist, hypertension
        send(commands.buildUserConfFullCommand(172, 68, true, 35, 100, 100, 15, false))
        send(commands.buildWeatherPacket(emptyList())) // nothing to send: the queue passes over it
        send(commands.buildWeatherPacket(listOf(WeatherEvent(1_700_000_000, 3, 1, 21, 12, 40))))
        send(commands.buildSmsNotifyCommand(5, "com.example.chat", "Lunch at noon?"))
        until("notification") { band.notifications().isNotEmpty() }
        assertEquals(1_700_000_000L + (BleByteUtil.getTimeZoneOffset() * 3600).toInt(), band.time())
        assertEquals(172, band.userConf().language) // UserConf's fields carry the profile in that order
        assertEquals(listOf(21, 12), band.weather().map { listOf(it.high, it.low) }.single())
        assertEquals("Lunch at noon?", band.notifications().single().content)
    }

    @Test
    fun historySyncFromTheHealthTabShowsProgressAndResumesFromTheServersPosition() {
        val account = AccountViewModel()
        account.getCaptcha("86", "13800000042", 2)
        await(account.captchaResult)
        val code = URL("${AppConfig.sApiBaseUrl}/stub/code?account=13800000042").readText()
            .let { JsonParser.parseString(it).asJsonObject.get("data").asString }
        account.captchaLogin("86", "13800000042", code)
        MmkvUtils.put("MK_TOKEN", await(account.loginResult).token)
        val devices = DeviceViewModel()
        devices.verifyUserDevice(MAC, "F1P9001")
        val verified = await(devices.mVerifyDeviceResult)
        devices.bindUserDevice(verified.authCode!!, verified.deviceId!!, null)
        val deviceId = await(devices.mBindDeviceResult)!!.deviceId!!

        val day = 1_700_006_400 - 1_700_006_400 % 86400
        val band = band("F1P9001").record(day + 3600, 61, 120, 97).record(day + 7200, 64, 300, 98)
            .record(day + 86400 + 600, 70, 80, 96).encrypted(true)
        // from the launcher; the Device tab connects the default band, then the Health tab is pulled
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        MmkvUtils.put(SplashActivity.KEY_AGREED, true)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val home = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val tabs = home.findViewById<BottomNavigationView>(R.id.main_bnv_menu)
        tabs.selectedItemId = R.id.menu_main_device
        until("band connected") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); BleManager.isConnected2() }
        tabs.selectedItemId = R.id.menu_main_health
        val health = home.findViewById<View>(R.id.health_srl_fresh)
        fun pull(): String {
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(health) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            val loading = home.findViewById<View>(R.id.health_cl_loading)
            var progress = ""
            until("sync") {
                if (loading.isShown) progress = home.findViewById<TextView>(R.id.health_tv_process).text.toString()
                progress.isNotEmpty() && !loading.isShown
            }
            return progress
        }
        fun position() = await(PelmenexViewModel().apply { fetchPelmenexSyncTime(deviceId) }.mPelmenexSyncTimeResult).let { listOf(it.seq, it.second) }
        assertEquals("3 / 3", pull())
        until("uploaded") { position() == listOf(2, day + 86400) }
        band.record(day + 86400 + 1200, 66, 90, 97) // the next pull fetches only what is past the server's position
        assertEquals("1 / 1", pull())
        until("uploaded") { position() == listOf(3, day + 86400) }
    }

    @Test
    fun customDialTransfersWithProgressToHundred() {
        val band = band()
        connect()
        val image = ByteArray(1500) { (it * 7).toByte() }
        val bin = CustomDial.CustomDialConf.newBuilder().setData(com.google.protobuf.ByteString.copyFromUtf8("dial-7")).build()
        val progress = mutableListOf<Int>()
        var written = false
        val updates = UpdateManager.getInstance().apply { setContext(app) }
        updates.setOnUpgradeListener(object : UpdateManager.UpgradeListener {
            override fun onProgress(p: Int) {
                progress += p
                if (p == 100) send(commands.buildCustomDialCommand(bin.toByteArray(), 1))
            }
            override fun onError(code: Int) = throw AssertionError("dial transfer error $code")
            override fun onFinished() {}
        })
        // what DialDetailActivity does with the band's answers
        onData = { type, json ->
            if (type == 14) JsonUtils.fromJson(json, ProtoCustomCode::class.java).let {
                if (it.code == 2 && it.isRetType) updates.startUpgrade(image)
                if (it.code == 0) written = true
            }
            if (type == 144 && updates.isUpgrading) {
                val info = JsonUtils.fromJsonType<List<ProtoBufFileUpdateInfo>>(json, object : TypeToken<List<ProtoBufFileUpdateInfo>>() {}.type)[0]
                updates.onResponse(info.type, info)
            }
        }
        assertEquals(0, updates.beginTransfer())
        until("dial") { written && band.file(3) != null }
        assertArrayEquals(image, band.file(3))
        assertEquals(100, progress.last())
        assertEquals(bin, band.dial())
    }

    @Test
    fun firmwareUpdateOverClassicBluetoothReachesDone() {
        val band = band().apply { serveFirmwareUpdate() }
        val file = File(app.cacheDir, "F1PLUS_1.2.0.bin").apply { writeBytes(ByteArray(3000) { (it % 251).toByte() }) }
        val states = mutableListOf<Int>()
        var percent = 0
        val link = A2dpDevice(app)
        link.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC))
        link.setOnConnectionListener(object : BluetoothConnection.OnConnectionListener {
            override fun onConnected(device: BluetoothDevice?) {
                val ota = OtaManager(app, link.dataStream)
                assertTrue(ota.loadFile(file.path))
                ota.setListener(object : OtaManager.Listener {
                    override fun onStatus(state: Int) {
                        states += state
                        if (state == 3) ota.resume()
                    }
                    override fun onError(errcode: Int, errmsg: String?) = throw AssertionError(errmsg)
                    override fun onAudioDataReceived(psn: Int, len: Int, data: ByteArray?) {}
                    override fun onRemoteStatusReceived(status: RemoteStatus?) {}
                    override fun onProgress(progress: Int, total: Int) { percent = progress * 100 / total }
                    override fun onWriteBytes(count: Int) {}
                })
                ota.start()
            }
            override fun onDisconnected(device: BluetoothDevice?) {}
        })
        until("update") { 5 in states }
        assertEquals(listOf(1, 3, 4, 5), states)
        assertEquals(100, percent)
        assertArrayEquals(file.readBytes(), band.firmware())
    }

    @Test
    fun jieliWatchManagerCallsReachTheSdk() {
        sdk.ble.device.SuperBle.setSdkType(app, sdk.ble.device.SuperBle.MODE_SIX)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        DeviceStatusManager.getInstance().getDeviceInfo(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).quantity = 64
        val link = sdk.ble.device.SuperBle.getDeviceManager(app)
        link.setBand(WristBand(null, MAC))
        assertTrue(link.connect())
        until("watch battery") { data(4) != null }
        assertEquals(64, JsonParser.parseString(data(4)).asJsonObject.get("port").asInt)
        WatchManager.getInstance().pushNotification("Chat", "See you at six", 1)
        WatchManager.getInstance().syncTime()
        assertEquals("See you at six", WatchManager.getInstance().notifications().single().content)
        assertTrue(WatchManager.getInstance().operations().contains("syncTime"))
    }

    companion object {
        private const val MAC = "C0:11:22:33:44:66"
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty("mm.api.host", "http://127.0.0.1:${server.port()}")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
