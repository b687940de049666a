package com.mm.device

import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.Manifest
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.mm.common.eventbus.EventBusUtils
import com.mm.common.eventbus.EventMessage
import com.mm.common.mmkv.MmkvUtils
import com.mm.config.AppConfig
import com.mm.data.bean.app.DeviceTypeRsp
import com.mm.data.bean.app.UserDeviceRsp
import com.mm.common.util.JsonUtils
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
import org.greenrobot.eventbus.Subscribe
import org.junit.AfterClass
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
import java.net.URL

/** The device jobs of issue 11 through the screens, against the server stand-in (and the watch stand-in). */
@RunWith(RobolectricTestRunner::class)
class DeviceTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun allowBluetoothAndLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out: $what")
            idle()
            Thread.sleep(5)
        }
    }

    private fun <A : Activity> open(type: Class<A>, intent: Intent = Intent()): A =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun View.firstEdit(): EditText? = this as? EditText
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).firstEdit() } }

    private fun Activity.type(id: Int, text: String) = findViewById<View>(id).firstEdit()!!.setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    private fun RecyclerView.row(i: Int): View {
        waitFor("list") { (adapter?.itemCount ?: 0) > i }
        measure(0, 0); layout(0, 0, 1000, 2000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun code(account: String) = runCatching {
        JsonParser.parseString(URL("${AppConfig.sApiBaseUrl}/stub/code?account=$account").readText())
            .asJsonObject.get("data").asString
    }.getOrNull()

    private fun sendCode(account: String, send: () -> Unit): String {
        val old = code(account)
        send()
        waitFor("code sent") { code(account).let { it != null && it != old } }
        return code(account)!!
    }

    /** Code login on the capture screen, as the login page opens it. */
    private fun login(mobile: String) {
        val capture = open(CaptureActivity::class.java, Intent().putExtra("KEY_CAPTURE_TYPE", 2).putExtra("KEY_CAPTURE_USE", 4))
        capture.type(R.id.capture_edt_mobile, mobile)
        capture.type(R.id.capture_edt_code, sendCode(mobile) { capture.click(R.id.capture_tv_get_code) })
        capture.findViewById<LoginPolicyView>(R.id.login_lpv).getCheckBox().isChecked = true
        capture.click(R.id.capture_tv_confirm)
        waitFor("logged in") { MmkvUtils.getString("MK_TOKEN").isNotEmpty() }
    }

    /** Verify and bind on the server through the app's view model (what the bind screen asks for). */
    private fun bindOnServer(sn: String, mac: String): Long {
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

    private val events = mutableListOf<EventMessage<*>>()

    @Subscribe
    fun onEvent(event: EventMessage<*>) {
        events += event
    }

    /** Device tab's add → type → scan → bind, as the routes open each screen; returns the bind screen. */
    private fun addWatch(name: String, mac: String): BindDeviceActivity {
        val types = open(DeviceTypeActivity::class.java)
        types.findViewById<RecyclerView>(R.id.type_rv_list).row(0).performClick()
        val scan = open(ScanDeviceActivity::class.java, shadowOf(app).nextStartedActivity)
        val rows = scan.findViewById<RecyclerView>(R.id.scan_rv_device)
        waitFor("watch found") { (rows.adapter?.itemCount ?: 0) > 0 }
        assertEquals(name, rows.row(0).findViewById<TextView>(R.id.device_tv_name).text)
        rows.row(0).findViewById<View>(R.id.device_tv_connect).performClick()
        val bindIntent = shadowOf(app).nextStartedActivity
        assertEquals(mac, JsonUtils.fromJson(bindIntent.getStringExtra("KEY_INTENT_DEVICE_TYPE"), DeviceTypeRsp::class.java).mac)
        return open(BindDeviceActivity::class.java, bindIntent)
    }

    @Test
    fun addAWatchFoundByNameAndBindIt() {
        login("13900001101")
        val watch = WatchDevice.start(app, "F1", "C0:11:22:33:01:01").serialNumber("F1W0001101")
        WatchDevice.start(app, "F1-0A1B", "C0:11:22:33:01:02") // another name: not listed
        EventBusUtils.register(this)
        val bind = addWatch("F1", "C0:11:22:33:01:01")
        waitFor("bound on the server") { bind.findViewById<TextView>(R.id.bind_tv_status).text == bind.getString(R.string.str_add_device_success) }
        waitFor("notice opt-in") { shadowOf(app).latestPopupWindow?.isShowing == true }
        assertTrue(watch.boundCode()!!.isNotEmpty())
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.sync_tv_confirm).performClick()
        idle()
        // no notification access yet: the tip shows; the user allows it in Settings, then taps the tip
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", "${app.packageName}/com.mm.main.service.NotificationMonitorService")
        bind.click(R.id.tip_cl_container)
        assertTrue(DevicePushUtils.getDevicePushEnable("C0:11:22:33:01:01"))
        assertEquals(listOf(2004, 2001), events.map { it.code })
        assertTrue(bind.isFinishing)
        val default = myDevices().single()
        assertEquals("F1W0001101" to "F1", default.sn to default.model)
        EventBusUtils.unregister(this)
    }

    @Test
    fun switchTheDefaultAmongMyDevices() {
        login("13900001102")
        bindOnServer("F1W0000201", "C0:11:22:33:02:01")
        val second = bindOnServer("F1W0000202", "C0:11:22:33:02:02")
        EventBusUtils.register(this)
        val mine = open(MyDeviceActivity::class.java)
        mine.findViewById<RecyclerView>(R.id.device_rv_list).row(1).findViewById<View>(R.id.device_iv_switch).performClick()
        val picked = JsonUtils.fromJson(events.single { it.code == 2002 }.data as String, UserDeviceRsp::class.java)
        assertEquals(second, picked.deviceId)
        assertTrue(mine.isFinishing)
        EventBusUtils.unregister(this)
    }

    @Test
    fun unbindAnOwnDeviceWithACodeSentToTheMobile() {
        login("13900001103")
        val id = bindOnServer("F1W0000301", "C0:11:22:33:03:01")
        val auth = open(UnBindAuthActivity::class.java, Intent().putExtra("KEY_INTENT_DEVICE_ID", id))
        auth.click(R.id.common_tv_right)
        auth.type(R.id.auth_edt_mobile, "13900001103")
        auth.type(R.id.auth_edt_captcha, sendCode("13900001103") { auth.click(R.id.auth_tv_get_captcha) })
        auth.click(R.id.auth_tv_confirm)
        waitFor("unbound") { shadowOf(auth).resultCode == Activity.RESULT_OK }
        assertTrue(myDevices().isEmpty())
    }

    companion object {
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
