/*
 * Runs the device flows through the app's own screens against a StubServer, WatchDevice watches
 * and a BandDevice band. The flows cover login, the Device tab, scanning, binding, switching,
 * removing, syncing and firmware updates. Helpers open each screen from the intent the previous
 * one started and record its controller, so closeScreens can tear everything down after the test.
 * Waits advance the paused main looper in 10 ms steps until a condition holds. The server keeps
 * its state for the whole class, so each test uses its own phone numbers, serial numbers and
 * addresses.
 */
package com.mm.device

import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.Manifest
import com.huawei.hms.ml.scan.HmsScan
import android.content.pm.PackageManager
import com.mm.stub.band.BandDevice
import sdk.ble.device.SuperBle
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.mm.common.mmkv.MmkvUtils
import com.mm.config.AppConfig
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.device.page.ScanDeviceActivity
import com.mm.device.page.bind.BindDeviceActivity
import com.mm.device.page.bind.UnBindAuthActivity
import com.mm.device.util.DevicePushUtils
import com.mm.stub.watch.WatchDevice
import com.mm.device.product.type.DeviceTypeActivity
import com.mm.device.vm.DeviceViewModel
import com.mm.main.device.MyDeviceActivity
import com.mm.main.login.capture.CaptureActivity
import com.mm.main.widget.LoginPolicyView
import com.mm.stub.server.StubServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import com.mm.ble.hengmic.BleMaster
import org.robolectric.Shadows.shadowOf
import java.net.URL
import com.blankj.utilcode.util.TimeUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mm.device.page.detail.DeviceDetailActivity
import com.mm.device.product.about.AboutDeviceActivity
import com.mm.device.product.ota.OtaActivity
import com.mm.main.health.index.HealthIndexActivity
import android.content.pm.ActivityInfo
import com.mm.main.MainActivity
import com.mm.main.device.MyDeviceFragment
import com.mm.main.mine.setting.SettingActivity
import com.mm.main.service.DeviceService
import com.mm.main.vm.HeartViewModel
import com.mm.wears.SplashActivity
import org.robolectric.shadows.ShadowToast
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/** The device jobs through the screens, against the server stand-in (and the watch stand-in). */
@RunWith(RobolectricTestRunner::class)
class DeviceTest {
    /**
     * Each test instance gets its own application.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs the tasks already due on the main looper without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the screens' delays run (the tab connects 1 s after it shows the device). */
    private fun later(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Grants Bluetooth, location and phone permissions and turns location on before each test, so
     * scans and call features are not blocked by prompts.
     */
    @Before
    fun allowBluetoothLocationAndPhone() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
    }

    /** Runs the main looper, its clock going on 10 ms a round (the BLE queue spaces its writes), until done. */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            // The limit is measured in real time, because the looper clock moves faster than the
            // wall clock; the message names the step that stalled.
            if (System.currentTimeMillis() > end) fail("timed out: $what")
            later(10)
            Thread.sleep(5)
        }
    }

    /**
     * Controllers of every screen opened through open, in opening order.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * The controller is recorded before setup, so a screen whose setup throws is still closed
     * afterwards. The idle lets the screen's first posted work run.
     */
    private fun <A : Activity> open(type: Class<A>, intent: Intent = Intent()): A =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get().also { idle() }

    /** Closes this test's screens and links, so nothing of it hears the next test's watch. */
    @After
    fun closeScreens() {
        // Closes the newest screens first. Each close is wrapped in runCatching, so a screen that
        // is already destroyed does not stop the rest.
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        BleMaster.getInstance().destory()
    }

    /**
     * Depth-first search: returns the view itself if it is an EditText, otherwise the first
     * EditText among its descendants in child order, otherwise null.
     */
    private fun View.firstEdit(): EditText? = this as? EditText
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).firstEdit() } }

    /**
     * A field may be a wrapper around its EditText, so the text goes into the first one found
     * inside.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<View>(id).firstEdit()!!.setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    private fun RecyclerView.row(i: Int): View {
        waitFor("list") { (adapter?.itemCount ?: 0) > i }
        // Lays the list out at 1000 by 2000 so the holder for position i exists. A list that was
        // never laid out has no holders, and the !! fails.
        measure(0, 0); layout(0, 0, 1000, 2000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Asks the server for the last code it issued to the account. Any failure, including a reply
     * without data, gives null.
     */
    private fun code(account: String) = runCatching {
        JsonParser.parseString(URL("${AppConfig.sApiBaseUrl}/stub/code?account=$account").readText())
            .asJsonObject.get("data").asString
    }.getOrNull()

    /**
     * Remembers the code from before the send, so an earlier code for the same account is not
     * taken for the new one. This happens when the owner account in the unbind test asks a second
     * time.
     */
    private fun sendCode(account: String, send: () -> Unit): String {
        val old = code(account)
        send()
        waitFor("code sent") { code(account).let { it != null && it != old } }
        return code(account)!!
    }

    /** Code login on the capture screen, as the login page opens it. */
    private fun login(mobile: String) {
        // Type 2 and use 4 are the extras for a code login.
        val capture = open(CaptureActivity::class.java, Intent().putExtra("KEY_CAPTURE_TYPE", 2).putExtra("KEY_CAPTURE_USE", 4))
        capture.type(R.id.capture_edt_mobile, mobile)
        capture.type(R.id.capture_edt_code, sendCode(mobile) { capture.click(R.id.capture_tv_get_code) })
        capture.findViewById<LoginPolicyView>(R.id.login_lpv).getCheckBox().isChecked = true
        capture.click(R.id.capture_tv_confirm)
        // The login is done once MMKV holds a non-empty token.
        waitFor("logged in") { MmkvUtils.getString("MK_TOKEN").isNotEmpty() }
    }

    /** Verify and bind on the server through the app's view model (what the bind screen asks for). */
    private fun bindOnServer(sn: String, mac: String): Long {
        // Verification returns the authCode and deviceId that the bind call needs. The returned id
        // is later compared with the device list.
        val vm = DeviceViewModel()
        vm.verifyUserDevice(mac, sn)
        waitFor("verified") { vm.mVerifyDeviceResult.value != null }
        vm.bindUserDevice(vm.mVerifyDeviceResult.value!!.authCode!!, vm.mVerifyDeviceResult.value!!.deviceId!!, null)
        waitFor("bound") { vm.mBindDeviceResult.value != null }
        return vm.mVerifyDeviceResult.value!!.deviceId!!
    }

    private fun myDevices(): List<UserDeviceRsp> {
        val vm = DeviceViewModel()
        vm.fetchUserDeviceList()
        waitFor("device list") { vm.mDeviceListResult.value != null }
        return vm.mDeviceListResult.value!!
    }

    /** Signs in, then starts the app from its launcher and opens the Device tab. */
    private fun home(mobile: String?): View {
        mobile?.let { login(it) }
        // Marks the agreement as accepted, so the splash screen starts MainActivity and next can
        // find that intent.
        MmkvUtils.put(SplashActivity.KEY_AGREED, true)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val main = open(MainActivity::class.java, next("MainActivity"))
        main.findViewById<BottomNavigationView>(R.id.main_bnv_menu).selectedItemId = R.id.menu_main_device
        idle()
        // Exactly one MyDeviceFragment must be attached, or single fails.
        return main.supportFragmentManager.fragments.single { it is MyDeviceFragment }.requireView()
    }

    /** The next started activity or service of that class (earlier ones are skipped). */
    private fun next(name: String): Intent {
        idle()
        // Takes all queued activities first, then services, and discards every intent before the
        // match. The sequence ends at the first null, so when nothing matches, first throws
        // NoSuchElementException.
        return generateSequence { shadowOf(app).nextStartedActivity ?: shadowOf(app).nextStartedService }
            .first { it.component?.className?.endsWith(name) == true }
    }

    /**
     * Null when the view is missing, so checks can poll before the tab shows its device layout.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    /** Waits while the tab connects: it shows "connecting", waits 1 s, then connects and authenticates. */
    private fun View.connected() {
        waitFor("connecting") { text(R.id.device_tv_status) == app.getString(R.string.str_device_status_connecting) }
        // The tab's 1 s delay is covered in one step before polling for the connected text.
        later(1100)
        waitFor("connected") { text(R.id.device_tv_status) == app.getString(R.string.str_device_status_connect_success) }
    }

    /** The tab of an account whose watch (bound on the server) is in range: it connects to it. */
    private fun connectedTab(mobile: String, sn: String, mac: String, battery: Int = 64): Pair<View, WatchDevice> {
        val watch = WatchDevice.start(app, "F1", mac).serialNumber(sn).battery(battery).version(1, 0, 2, 0)
        login(mobile)
        bindOnServer(sn, mac)
        // Passes null to home because the login above is already done.
        return home(null).apply { connected() } to watch
    }

    private fun popup(id: Int): View {
        // Popups show after delays, so this waits until the latest one holds the view.
        waitFor("popup") { shadowOf(app).latestPopupWindow?.contentView?.findViewById<View>(id) != null }
        return shadowOf(app).latestPopupWindow.contentView.findViewById(id)
    }

    /** Taps "add a device" on the tab of an account with none, after the app's update check (1.2 s after start) has run. */
    private fun View.addFirst() {
        // 1.2 s of looper time lets the update check run before the tap.
        later(1200)
        waitFor("empty tab") { findViewById<View>(R.id.device_cl_empty) != null }
        findViewById<View>(R.id.device_cl_empty).performClick()
    }

    /** The watch scan, from the type screen that the tab opened. */
    private fun scan() = open(DeviceTypeActivity::class.java, next("DeviceTypeActivity")).findViewById<RecyclerView>(R.id.type_rv_list).row(0)
        .performClick().let { open(ScanDeviceActivity::class.java, next("ScanDeviceActivity")) }

    /** Taps the watch listed with that address, and the bind screen opens. */
    private fun ScanDeviceActivity.pick(mac: String): BindDeviceActivity {
        val rows = findViewById<RecyclerView>(R.id.scan_rv_device)
        // Rows appear as the scan finds devices, so this waits for one that shows the address.
        // single then fails if two rows show it.
        waitFor("$mac listed") { (0 until rows.adapter!!.itemCount).any { rows.row(it).text(R.id.device_tv_mac) == mac } }
        (0 until rows.adapter!!.itemCount).map { rows.row(it) }.single { it.text(R.id.device_tv_mac) == mac }.findViewById<View>(R.id.device_tv_connect).performClick()
        return open(BindDeviceActivity::class.java, next("BindDeviceActivity"))
    }

    /** Destroys the screens that finished (Robolectric only finishes them). */
    private fun closeFinished() = opened.removeAll { c -> c.get().isFinishing.also { if (it) c.pause().stop().destroy() } }

    /** Waits for the bind, then declines the message sync, which ends the flow. */
    private fun BindDeviceActivity.bound() {
        waitFor("bound") { findViewById<TextView>(R.id.bind_tv_status).text == getString(R.string.str_add_device_success) }
        // Declining the sync popup ends the bind flow.
        popup(R.id.sync_tv_cancel).performClick()
        closeFinished()
    }

    @Test
    fun bindASecondWatchWhileTheFirstIsConnectedThenSwitchBetweenThem() {
        // The two watches report battery 64 and 30, so the battery label shows which watch the tab
        // is connected to.
        WatchDevice.start(app, "F1", "C0:11:22:33:08:01").serialNumber("F1W0000801").battery(64).version(1, 1, 0, 0)
        val second = WatchDevice.start(app, "F1", "C0:11:22:33:08:02").serialNumber("F1W0000802").battery(30).version(1, 1, 0, 0)
        val tab = home("13900001108").apply { addFirst() }
        scan().pick("C0:11:22:33:08:01").bound()
        tab.connected()
        tab.findViewById<View>(R.id.device_iv_func).performClick()
        popup(R.id.multiple_tv_add).performClick()
        scan().pick("C0:11:22:33:08:02").bound()
        assertTrue(second.boundCode()!!.isNotEmpty())
        tab.connected()
        // After the second bind, the tab must reconnect to the first watch.
        waitFor("the first watch's battery") { tab.text(R.id.device_tv_battery) == "64%" }
        tab.findViewById<View>(R.id.device_iv_func).performClick()
        popup(R.id.multiple_tv_my).performClick()
        // Row 1 is the second device; its switch makes that device the default.
        open(MyDeviceActivity::class.java, next("MyDeviceActivity")).findViewById<RecyclerView>(R.id.device_rv_list).row(1).findViewById<View>(R.id.device_iv_switch).performClick()
        later(600)
        tab.connected()
        waitFor("the second watch's battery") { tab.text(R.id.device_tv_battery) == "30%" }
        open(HealthIndexActivity::class.java, Intent().putExtra("KEY_HEALTH_INDEX", 101)).click(R.id.tv_blood_measure) // the Health tab's BP page
        // The blood-pressure screen must start with the new default's address in its device info.
        assertTrue(next("BpMeasureActivity").getStringExtra("KEY_DEVICE_INFO")!!.contains("C0:11:22:33:08:02"))
    }

    @Test
    fun afterALogoutAnotherAccountBindsAWatch() {
        WatchDevice.start(app, "F1", "C0:11:22:33:09:01").serialNumber("F1W0000901")
        home("13900001109")
        open(SettingActivity::class.java).click(R.id.setting_tv_logout)
        closeFinished() // the logout closes every screen
        home("13900001119").addFirst()
        scan().pick("C0:11:22:33:09:01").bound()
        // Only the second account's binding is listed, under the same serial number the watch
        // reported.
        assertEquals(listOf("F1W0000901"), myDevices().map { it.sn })
    }

    @Test
    fun addAWatchFoundByNameAndBindIt() {
        val watch = WatchDevice.start(app, "F1", "C0:11:22:33:01:01").serialNumber("F1W0001101")
        // Only watches named exactly as the chosen type are listed, so this one must not appear.
        WatchDevice.start(app, "F1-0A1B", "C0:11:22:33:01:02") // another name: not listed
        val tab = home("13900001101").apply { addFirst() }
        val types = open(DeviceTypeActivity::class.java, next("DeviceTypeActivity"))
        types.findViewById<RecyclerView>(R.id.type_rv_list).row(0).performClick()
        val scan = open(ScanDeviceActivity::class.java, next("ScanDeviceActivity"))
        val rows = scan.findViewById<RecyclerView>(R.id.scan_rv_device)
        assertEquals("F1", rows.row(0).findViewById<TextView>(R.id.device_tv_name).text)
        rows.row(0).findViewById<View>(R.id.device_tv_connect).performClick()
        // Checked after the tap: the list still has exactly one row.
        assertEquals(1, rows.adapter!!.itemCount)
        val bind = open(BindDeviceActivity::class.java, next("BindDeviceActivity"))
        waitFor("bound") { bind.findViewById<TextView>(R.id.bind_tv_status).text == bind.getString(R.string.str_add_device_success) }
        assertTrue(watch.boundCode()!!.isNotEmpty())
        // Accepting the message sync leads to the notification-access tip.
        popup(R.id.sync_tv_confirm).performClick()
        idle()
        // no notification access yet: the tip shows; the user allows it in Settings, then taps the tip
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", "${app.packageName}/com.mm.main.service.NotificationMonitorService")
        bind.click(R.id.tip_cl_container)
        // With access granted, tapping the tip must turn on pushing for this watch and finish both
        // the bind and the scan screens.
        assertTrue(DevicePushUtils.getDevicePushEnable("C0:11:22:33:01:01") && bind.isFinishing && scan.isFinishing)
        assertTrue(shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.guide_tv_next).isShown) // the guide after a new bind
        waitFor("the new default on the tab") { tab.findViewById<TextView>(R.id.device_tv_title)?.text == "F1 Watch" }
    }

    @Test
    fun aBandAddedByTheAddressInAScannedCodeIsBound() {
        // The band's path runs on a device that reports Bluetooth LE support.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        BandDevice.start(app, "F1-PLUS-0A1B", "C0:11:22:33:07:0A").serialNumber("F1P0000701")
        login("13900001107")
        open(DeviceTypeActivity::class.java).findViewById<RecyclerView>(R.id.type_rv_list).row(1).performClick()
        val scan = open(ScanDeviceActivity::class.java, next("ScanDeviceActivity"))
        // Camera and image permissions are granted just before the scan button is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        scan.click(R.id.common_iv_right)
        shadowOf(scan).receiveResult(shadowOf(app).nextStartedActivity, Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT", HmsScan("https://example.com/d?macAddress=c0112233070a")))
        val bind = open(BindDeviceActivity::class.java, next("BindDeviceActivity"))
        waitFor("bound") { bind.findViewById<TextView>(R.id.bind_tv_status).text == bind.getString(R.string.str_add_device_success) }
        // The server must record the band with its serial number and F1-PLUS as model, which is
        // the advertised name without its last part.
        assertEquals("F1P0000701" to "F1-PLUS", myDevices().single().let { it.sn to it.model })
        // Auto reconnect is switched off before disconnecting, so this band does not come back
        // during later tests.
        SuperBle.getDeviceManager(app).run { setAutoReconnect(false); disconnect() }
    }

    @Test
    fun connectShowsBatteryAndVersionSwitchesTheDefaultAndReconnects() {
        val other = WatchDevice.start(app, "F1", "C0:11:22:33:02:02").serialNumber("F1W0000202").battery(30).version(1, 1, 0, 0)
        val (tab, watch) = connectedTab("13900001102", "F1W0000201", "C0:11:22:33:02:01")
        waitFor("battery") { tab.text(R.id.device_tv_battery) == "64%" }
        assertTrue((popup(R.id.update_tv_content) as TextView).text.isNotEmpty()) // newer firmware than 1.0.2
        popup(R.id.update_iv_close).performClick()

        val second = bindOnServer("F1W0000202", "C0:11:22:33:02:02")
        tab.findViewById<View>(R.id.device_iv_func).performClick()
        popup(R.id.multiple_tv_my).performClick()
        val mine = open(MyDeviceActivity::class.java, next("MyDeviceActivity"))
        mine.findViewById<RecyclerView>(R.id.device_rv_list).row(1).findViewById<View>(R.id.device_iv_switch).performClick()
        later(600) // the tab shows the chosen device 500 ms later, then connects to it
        tab.connected()
        waitFor("battery") { tab.text(R.id.device_tv_battery) == "30%" }
        // After the switch, the device list screen is finishing and the first watch is no longer
        // connected.
        assertTrue(mine.isFinishing && !watch.isConnected())
        // The server's default device must now be the second binding's id.
        assertEquals(second, DeviceViewModel().run { fetchUserDefaultDevice(); waitFor("default") { mDefaultDeviceResult.value != null }; mDefaultDeviceResult.value!!.deviceId })

        // When the second watch drops the link, the tab must offer a reconnect.
        other.dropConnection()
        waitFor("dropped") { tab.findViewById<View>(R.id.device_tv_reconnect).isShown }
        // The watch is back in range before the reconnect is tapped.
        other.comeBack()
        tab.findViewById<View>(R.id.device_tv_reconnect).performClick()
        tab.connected()
    }

    @Test
    fun detailAndAboutThenRemoveTheDevice() {
        val (tab, _) = connectedTab("13900001103", "F1W0000301", "C0:11:22:33:03:01")
        tab.findViewById<View>(R.id.device_cl_device).performClick()
        val detail = open(DeviceDetailActivity::class.java, next("DeviceDetailActivity"))
        assertEquals("SN: F1W0000301", detail.findViewById<TextView>(R.id.detail_tv_sn).text)
        detail.click(R.id.device_tv_about)
        val about = open(AboutDeviceActivity::class.java, next("AboutDeviceActivity"))
        // The about screen shows name, model, serial number and address in that order.
        assertEquals(listOf("F1 Watch", "MM-F1-001", "F1W0000301", "C0:11:22:33:03:01"),
            listOf(R.id.device_tv_name, R.id.device_tv_model, R.id.device_tv_sn, R.id.device_tv_mac).map { about.findViewById<TextView>(it).text.toString() })
        // Removing the device from the detail screen must leave the tab empty and the server list
        // empty.
        detail.click(R.id.detail_tv_remove)
        waitFor("removed") { tab.findViewById<View>(R.id.device_cl_empty) != null }
        assertTrue(myDevices().isEmpty())
    }

    @Test
    fun myDevicesEmptiesWhenTheLastDeviceIsRemovedElsewhere() {
        login("13900001112")
        val id = bindOnServer("F1W0001201", "C0:11:22:33:12:01")
        // Built by hand but added to opened, so closeScreens still tears it down.
        val mine = Robolectric.buildActivity(MyDeviceActivity::class.java).also { opened += it }.setup()
        val rows = mine.get().findViewById<RecyclerView>(R.id.device_rv_list)
        waitFor("listed") { rows.adapter!!.itemCount == 1 }
        // Removed on the server directly, not through the list screen.
        DeviceViewModel().removeUserDevice(id)
        waitFor("removed on the server") { myDevices().isEmpty() }
        mine.pause().resume() // back on the list, which it fetches again
        waitFor("emptied") { rows.adapter!!.itemCount == 0 }
    }

    @Test
    fun syncButtonAndDeviceServiceSendInfoReadSettingsAndUploadHistory() {
        val (tab, watch) = connectedTab("13900001104", "F1W0000401", "C0:11:22:33:04:01")
        later(600) // the tab starts the service 500 ms after connecting
        Robolectric.buildService(DeviceService::class.java, next("DeviceService")).create().startCommand(0, 1)
        // The service writes the watch's settings to MMKV; any non-empty value means they were
        // read.
        waitFor("settings read") { MmkvUtils.getString("MK_DEVICE_SETTING").isNotEmpty() }
        tab.findViewById<View>(R.id.device_tv_sync_data).performClick()
        waitFor("synced") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.str_device_sync_success) }
        waitFor("time, profile, language, weather") { watch.received().map { it.action }.containsAll(listOf(0x29, 0x09, 0x13, 0x14)) }

        // Rounds now down to the start of the hour in seconds, then goes back 3000 s. At 10:20,
        // for example, the start is 09:10.
        val start = System.currentTimeMillis() / 1000 / 3600 * 3600 - 3000 // within the last full hour, so one hourly range
        watch.samples(1, start, 60, 71, 88, 64).sendHistory()
        // The watch must have one history upload acknowledged before the server is queried.
        waitFor("acknowledged") { watch.acknowledged().size == 1 }
        val heart = HeartViewModel()
        val day = TimeUtils.millis2String(start * 1000, "yyyy-MM-dd")
        heart.getHeartData(day, day, 0)
        waitFor("heart records") { heart.mHeartData.value != null }
        // The samples 71, 88 and 64 must come back as a single range with max 88 and min 64.
        assertEquals(88 to 64, heart.mHeartData.value!!.heartRangeList!!.map { it.max to it.min }.single())
    }

    @Test
    fun historyWhoseLastNotificationIsShortIsStillUploaded() {
        val (_, watch) = connectedTab("13900001111", "F1W0001111", "C0:11:22:33:11:11")
        later(600)
        Robolectric.buildService(DeviceService::class.java, next("DeviceService")).create().startCommand(0, 1)
        // 204 samples make a 245-byte frame (two entries), notified as 244 + 1 bytes at the MTU of 247.
        watch.samples(1, System.currentTimeMillis() / 1000 - 4 * 3600, 60, *IntArray(204) { 70 }).sendHistory()
        // Both entries must be acknowledged, including the one whose frame ends in the 1-byte
        // notification.
        waitFor("both entries acknowledged") { watch.pendingEntries().isEmpty() }
    }

    @Test
    fun firmwareUpdateFromTheDetailEndsThereAndTheWatchIsReadWithItsNewVersion() {
        val (tab, _) = connectedTab("13900001110", "F1W0001001", "C0:11:22:33:10:01") // 1.0.2.0: 1.1.0 is offered
        popup(R.id.update_iv_close).performClick()
        // Opens the firmware screen the same way each time: the tab's device card, then the
        // detail, then its OTA row.
        fun firmwareScreen(): Activity {
            tab.findViewById<View>(R.id.device_cl_device).performClick()
            open(DeviceDetailActivity::class.java, next("DeviceDetailActivity")).click(R.id.device_ll_ota)
            return open(OtaActivity::class.java, next("OtaActivity"))
        }
        val ota = firmwareScreen()
        waitFor("offered") { ota.findViewById<TextView>(R.id.ota_tv_update_desc).text == "New watch faces and faster sync." }
        ota.click(R.id.ota_tv_status)
        waitFor("updated") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.str_ota_success_tip) }
        // back to the detail open beneath, not a new empty one
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, next("DeviceDetailActivity").resolveActivityInfo(app.packageManager, 0).launchMode)
        // The server's version changes only when the app reads the restarted watch again.
        waitFor("the restarted watch's version read") { myDevices().single().version == "1.1.0.0" }
        // Empties the queue of started activities, so the next firmwareScreen only finds intents
        // it starts itself.
        while (shadowOf(app).nextStartedActivity != null) continue
        val again = firmwareScreen()
        waitFor("latest") { again.findViewById<TextView>(R.id.ota_tv_vesion_status).text == app.getString(R.string.str_device_update_lastest) }
        assertEquals("Current version: 1.1.0.0", again.findViewById<TextView>(R.id.ota_tv_cur_version).text)
    }

    @Test
    fun syncTimeFromTheWatchMenu() {
        val (tab, watch) = connectedTab("13900001105", "F1W0000501", "C0:11:22:33:05:01")
        tab.findViewById<View>(R.id.device_cl_device).performClick()
        val detail = open(DeviceDetailActivity::class.java, next("DeviceDetailActivity"))
        detail.click(R.id.device_tv_sync_time)
        waitFor("time sent") { watch.received().any { it.action == 0x29 } }
        val sent = watch.received().last { it.action == 0x29 }.body
        // The first four bytes of the time command, read little-endian, must be Unix seconds
        // within a minute of now.
        assertTrue(Math.abs(ByteBuffer.wrap(sent).order(ByteOrder.LITTLE_ENDIAN).int - System.currentTimeMillis() / 1000) < 60)
    }

    @Test
    fun unbindADeviceThatAnotherAccountOwnsWithACodeSentToTheOwner() {
        val watch = WatchDevice.start(app, "F1", "C0:11:22:33:06:01").serialNumber("F1W0000601")
        home("13900001106").addFirst()
        scan().pick("C0:11:22:33:06:01").bound() // the owner binds it through the app: the watch holds the owner's code
        val id = myDevices().single().deviceId
        open(SettingActivity::class.java).click(R.id.setting_tv_logout)
        closeFinished()
        home("13900001116").addFirst()
        val scan = scan()
        // Counts the watch's 0x00 commands before the second account tries to bind.
        val written = watch.received().count { it.action == 0x00 }
        val bind = scan.pick("C0:11:22:33:06:01")
        // The bind must fail because another account owns the watch; the failure then opens the
        // unbind authorization screen.
        waitFor("verified") { bind.findViewById<TextView>(R.id.bind_tv_status).text == bind.getString(R.string.str_add_device_failed) }
        val auth = open(UnBindAuthActivity::class.java, next("UnBindAuthActivity"))
        assertEquals(written, watch.received().count { it.action == 0x00 }) // nothing written to the owner's watch
        auth.click(R.id.common_tv_right)
        auth.click(R.id.auth_tv_get_captcha) // no number yet: no loading
        assertTrue(!auth.mLoadingDialog.isShowing)
        auth.type(R.id.auth_edt_mobile, "13900001106")
        auth.type(R.id.auth_edt_captcha, sendCode("13900001106") { auth.click(R.id.auth_tv_get_captcha) })
        auth.click(R.id.auth_tv_confirm)
        // The authorization screen must return RESULT_OK once the owner's code has unbound the
        // watch.
        waitFor("unbound") { shadowOf(auth).resultCode == Activity.RESULT_OK }
        bind.click(R.id.bind_tv_operate) // the failed bind leaves for the list
        closeFinished()
        scan.pick("C0:11:22:33:06:01").bound() // free again: this account binds it
        // The new binding keeps the device id the server gave the owner's binding.
        assertEquals(listOf(id), myDevices().map { it.deviceId })
    }

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 picks a free port. The address is set as mm.api.host before any test runs.
            server = StubServer.start(0)
            System.setProperty("mm.api.host", "http://127.0.0.1:${server.port()}")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
