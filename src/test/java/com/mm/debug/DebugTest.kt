/*
 * Drives the debug screens against a WatchDevice that answers over Bluetooth and a StubServer on a
 * local port. connected opens the debug home through its /debug/main route, feeds it the watch's
 * address as a scan result and connects. Each later screen is built from the intent the previous
 * one started, and its console list is read back as plain lines. Downloads run off the main
 * thread, so waitFor keeps advancing the main looper until the expected result appears. tearDown
 * destroys the BleMaster instance after each test so no connection carries into the next.
 */
package com.mm.debug

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.didi.drouter.api.DRouter
import com.huawei.hms.ml.scan.HmsScan
import com.mm.ble.hengmic.BleMaster
import com.mm.config.AppConfig
import com.mm.data.ServiceFactory
import com.mm.debug.adapter.ConsoleAdapter
import com.mm.debug.test.DialTestActivity
import com.mm.debug.test.FactoryTestActivity
import com.mm.debug.test.OtaTestActivity
import com.mm.stub.server.StubServer
import com.mm.stub.watch.WatchDevice
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DebugTest {
    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val mac = "C0:11:22:33:D3:B6"
    private lateinit var watch: WatchDevice

    @After
    fun tearDown() = BleMaster.instance.destory()

    /**
     * Advances the paused main looper's clock by ms (200 by default) and runs every task that
     * falls due, so posted delays pass without real waiting.
     */
    private fun idle(ms: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Idles the main thread until the download thread's work has landed and [done] holds. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Real time is slept as well, because the other thread does not follow the looper's clock.
        // After 10 s the final assertTrue fails the test.
        while (!done() && System.currentTimeMillis() < end) { idle(50); Thread.sleep(10) }
        assertTrue(done())
    }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun <A : Activity> next(from: Activity, type: Class<A>): A =
        Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity).setup().get()

    private fun console(a: Activity) =
        (a.findViewById<RecyclerView>(R.id.test_rv_console).adapter as ConsoleAdapter).data.map { it.substringAfter(' ').trim() }

    /** /debug/main with the watch's MAC scanned and connected. */
    private fun connected(): DebugActivity {
        // Sets the watch's battery to 72 and its factory answers. The factory test expects them
        // back, for example 1013 shown as "03f5" (0x3F5), 365 as 36.5, and 1, 2, 3, 250 as
        // "010203fa".
        watch = WatchDevice.start(app, "F1-D3B6", mac).battery(72).factory("F1 1.4.0.9 SN-D3B6", true, 1013, 365, 300, 1, 2, 3, 250)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        // The route starts DebugActivity through the application, so its intent is taken from
        // there and the activity is built by hand.
        DRouter.build("/debug/main").start()
        val debug = Robolectric.buildActivity(DebugActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        click(debug, R.id.debug_tv_scan)
        // Answers the scan request with an HmsScan holding the watch's address.
        shadowOf(debug).receiveResult(shadowOf(debug).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT", HmsScan(mac)))
        click(debug, R.id.debug_tv_connect)
        // Gives the connect and its service setup 500 ms of looper time before the labels are
        // checked.
        idle(500)
        assertEquals("mac: $mac", debug.findViewById<TextView>(R.id.debug_tv_mac).text)
        assertEquals("已连接&建立服务", debug.findViewById<TextView>(R.id.debug_tv_status).text)
        return debug
    }

    @Test
    fun connectsByAddressEntersTestModeAndShowsEachFactoryReply() {
        val debug = connected()
        click(debug, R.id.debug_tv_hardware_test)
        idle()
        val factory = next(debug, FactoryTestActivity::class.java)
        // The looper idles after each tap, so every request's reply arrives before the next
        // request and the console keeps them in pairs.
        for (id in listOf(R.id.debug_tv_device_info, R.id.debug_tv_device_wear, R.id.debug_tv_device_battery, R.id.debug_tv_device_kpa,
                R.id.debug_tv_device_temperature, R.id.debug_tv_device_life, R.id.debug_tv_device_ag_h, R.id.debug_tv_device_reboot)) {
            click(factory, id)
            idle()
        }
        factory.findViewById<EditText>(R.id.debug_edt_device_motor_count).setText("3")
        factory.findViewById<EditText>(R.id.debug_edt_device_motor_duration).setText("2")
        factory.findViewById<EditText>(R.id.debug_edt_device_motor_interval).setText("1")
        // Turns on the high setting, which shows as true at the end of the motor request line.
        click(factory, R.id.debug_edt_device_motor_high)
        click(factory, R.id.debug_tv_device_motor)
        idle()
        assertEquals(listOf("调试模式已开启", "请求 ➜ 读取设备信息", "响应 ➜ 设备信息: F1 1.4.0.9 SN-D3B6",
            "请求 ➜ 读取佩戴状态", "响应 ➜ 佩戴状态: 已佩戴", "请求 ➜ 读取充放电: 开启", "响应 ➜ 当前电量: 72",
            "请求 ➜ 读取气压值: 开启", "响应 ➜ 气压: 03f5", "请求 ➜ 读取设备温度: 开启", "响应 ➜ 当前温度: 36.5",
            "请求 ➜ 设置触摸屏寿命: 开启", "响应 ➜ 触摸次数: 300", "请求 ➜ 读取A+G采样高精度: 开启", "响应 ➜ A+G状态: 010203fa",
            "请求 ➜ 执行重启指令", "响应 ➜ 开关指令: 指令执行成功", "请求 ➜ 设置马达震动: 3 / 2 / 1 / 2 / true",
            "响应 ➜ 开关指令: 指令执行成功"), console(factory))
        // Once the motor command has run, the button's label reads off again.
        assertEquals("马达震动 (关)", factory.findViewById<TextView>(R.id.debug_tv_device_motor).text)
        // The watch's last command must carry 3, 2 and 1 in the order typed: count, duration,
        // interval.
        assertArrayEquals(byteArrayOf(0, 3, 2, 1, 2, 1), watch.received().last().body)
    }

    @Test
    fun apiHostFieldIsTheServerTheAppCallsAfterARestart() {
        // A second server on its own port, so a request that reaches it proves the host really
        // switched.
        val other = StubServer.start(0)
        DRouter.build("/debug/main").start()
        val debug = Robolectric.buildActivity(DebugActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        debug.findViewById<EditText>(R.id.debug_edt_api_host).setText("http://127.0.0.1:${other.port()}")
        click(debug, R.id.debug_tv_api_enable)
        idle()
        assertEquals("启用成功 请重新打开App", ShadowToast.getTextOfLatestToast())
        // The new host applies only when AppConfig is initialised again, which is why the toast
        // asks for a restart.
        AppConfig.init(app, false) // as the app's start does
        assertEquals("http://127.0.0.1:${other.port()}", AppConfig.sApiBaseUrl)
        runBlocking { ServiceFactory.apiService.sendCaptcha(mapOf("mobile" to "13800000418", "type" to "2", "areaCode" to "86")) }
        // The code lookup on the second server answers with code 200 only if sendCaptcha reached
        // that server.
        assertTrue(URL("http://127.0.0.1:${other.port()}/stub/code?account=13800000418").readText().contains("\"code\":200"))
        other.stop()
    }

    @Test
    fun dialAndOtaTestsDownloadAndPushToTheWatch() {
        val debug = connected()
        // Files served by the class's StubServer under /files.
        val base = "http://127.0.0.1:${server.port()}/files"
        click(debug, R.id.debug_tv_dial_test)
        val dial = next(debug, DialTestActivity::class.java)
        dial.findViewById<EditText>(R.id.dial_edt_url).setText("$base/dial_debug.txt")
        click(dial, R.id.dial_tv_push)
        // The push runs after a download on another thread; slot 0 fills once the dial has
        // arrived.
        waitFor { watch.dials().containsKey(0) }
        // 17 copies of a 15-character text, 255 bytes in all, must arrive unchanged.
        assertEquals("DIAL 104 Debug ".repeat(17), String(watch.dials()[0]!!))
        click(dial, R.id.dial_tv_query)
        idle()
        click(dial, R.id.dial_tv_del)
        idle()
        // The query must list dial 0 as both current and only dial. The delete must then report
        // true and leave the watch with no dials.
        assertEquals(listOf("➜ 设备表盘: DeviceDialBean(curId=0, diaList=[0])", "➜ 表盘删除结果: true"), console(dial).takeLast(2))
        assertTrue(watch.dials().isEmpty())

        click(debug, R.id.debug_tv_ota_test)
        val ota = next(debug, OtaTestActivity::class.java)
        ota.findViewById<EditText>(R.id.ota_edt_url).setText("$base/fw_debug.bin")
        click(ota, R.id.ota_tv_start)
        waitFor { console(ota).contains("➜ 推送完成") }
        // The watch must hold bytes 48 to 497 of the downloaded file, 450 bytes, so the file's
        // first 48 bytes are not pushed.
        assertArrayEquals(File(ota.cacheDir, "download/fw_debug.bin").readBytes().copyOfRange(48, 498), watch.firmware())
        assertEquals("100%", ota.findViewById<TextView>(R.id.ota_tv_progress).text)
    }

    @Test
    fun otaTestSaysSoWhenThePackageCannotBeDownloaded() {
        // Built on its own, without the debug home or a connected watch.
        val ota = Robolectric.buildActivity(OtaTestActivity::class.java).setup().get()
        ota.findViewById<EditText>(R.id.ota_edt_url).setText("http://127.0.0.1:${server.port()}/files/missing.bin")
        click(ota, R.id.ota_tv_start)
        waitFor { console(ota).any { it.startsWith("➜ 升级包下载失败") } }
        // A failed download must not also be reported as complete.
        assertTrue(console(ota).none { it.startsWith("➜ 升级包下载完成") })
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
