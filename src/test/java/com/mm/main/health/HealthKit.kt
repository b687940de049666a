package com.mm.main.health

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.didi.drouter.api.DRouter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mm.common.mmkv.MmkvUtils
import com.mm.components.base.BaseActivity
import com.mm.stub.server.StubServer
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
        post("/passport/sms/send/code", mapOf("areaCode" to "86", "mobile" to mobile, "type" to "2"))
        val code = JsonParser.parseString(URL("$base/stub/code?account=$mobile").readText()).asJsonObject["data"].asString
        val token = post("/passport/captcha/login", mapOf("areaCode" to "86", "mobile" to mobile, "captcha" to code))["data"]
            .asJsonObject["token"].asString
        MmkvUtils.put("MK_TOKEN", token)
        return token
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
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    class Host : BaseActivity() {
        override fun getLayoutId() = R.layout.component_dialog_wait
    }

    /** A page fragment shown in a plain screen (its own host is not built yet). */
    fun <F : Fragment> host(fragment: F): F {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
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
