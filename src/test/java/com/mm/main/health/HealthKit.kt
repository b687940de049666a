package com.mm.main.health

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import android.content.Intent
import com.didi.drouter.api.DRouter
import org.robolectric.android.controller.ActivityController
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mm.common.mmkv.MmkvUtils
import com.mm.components.base.BaseActivity
import androidx.viewpager2.widget.ViewPager2
import com.mm.main.MainActivity
import com.mm.main.health.index.HealthIndexActivity
import com.mm.stub.server.StubServer
import com.mm.wears.SplashActivity
import com.mm.wears.R
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** What the health tests share: the server stand-in, a logged-in user, records put on the server, screens opened as the app opens them. */
object HealthKit {
    private lateinit var server: StubServer
    private val base get() = "http://127.0.0.1:${server.port()}"

    fun start() {
        server = StubServer.start(0)
        System.setProperty("mm.api.host", base)
    }

    fun stop() = server.stop()

    fun post(path: String, body: Any, token: String? = null): JsonObject {
        val c = URL(base + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        token?.let { c.setRequestProperty("token", it) }
        c.outputStream.use { it.write(Gson().toJson(body).toByteArray()) }
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
    }

    /** Code login on the server; the app then holds the token as after its own login. */
    fun login(mobile: String): String {
        closeScreens()
        post("/passport/sms/send/code", mapOf("areaCode" to "86", "mobile" to mobile, "type" to "2"))
        val code = JsonParser.parseString(URL("$base/stub/code?account=$mobile").readText()).asJsonObject["data"].asString
        val token = post("/passport/captcha/login", mapOf("areaCode" to "86", "mobile" to mobile, "captcha" to code))["data"]
            .asJsonObject["token"].asString
        MmkvUtils.put("MK_TOKEN", token)
        return token
    }

    /** The screens built here, until the next login ends them. */
    private val opened = mutableListOf<ActivityController<*>>()

    private fun <A : Activity> build(type: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    /**
     * Ends the screens that the tests before built (Robolectric keeps them): else a Health tab left
     * open answers this test's events, and a request it sent as a test ended goes out with the next
     * test's empty token, whose 401 then logs that test out.
     */
    private fun closeScreens() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
        idle()
    }

    /** Puts records of one metric for the user (stub-only route). */
    fun records(mobile: String, metric: String, vararg records: Map<String, Any>) {
        post("/stub/records", mapOf("account" to mobile, "metric" to metric, "records" to records.toList()))
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out: $what")
            idle()
            Thread.sleep(5)
        }
    }

    /** Starts a route the way the app does and builds the activity it names. */
    fun <A : Activity> open(path: String, type: Class<A>, extras: Map<String, Any> = emptyMap()): A {
        DRouter.build(path).apply { extras.forEach { (k, v) -> if (v is Int) putExtra(k, v) else putExtra(k, v.toString()) } }.start()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return build(type, intent)
    }

    /** The app from its launcher, signed in and past the consent. */
    fun home(): MainActivity {
        MmkvUtils.put(SplashActivity.KEY_AGREED, true)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        idle()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return build(MainActivity::class.java, intent)
    }

    fun layout(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
    }

    /** A metric's page as a summary card opens it (/health/index), on the given tab (0 day, 1 week, 2 month). */
    fun indexPage(index: Int, tab: Int): View {
        val page = open("/health/index", HealthIndexActivity::class.java, mapOf("KEY_HEALTH_INDEX" to index))
        page.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(tab, false)
        layout(page.window.decorView)
        idle()
        return page.supportFragmentManager.findFragmentByTag("f$tab")!!.requireView()
    }

    class Host : BaseActivity() {
        override fun getLayoutId() = R.layout.component_dialog_wait
    }

    /** A page fragment shown in a plain screen (its own host is not built yet). */
    fun <F : Fragment> host(fragment: F): F {
        val host = build(Host::class.java)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /** The texts of a list's rows after a layout pass. */
    fun rows(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" ") }
    }

    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
