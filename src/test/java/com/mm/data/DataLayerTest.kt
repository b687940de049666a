/*
 * Exercises the networking layer against a StubServer on a local port. View models and
 * repositories log in with a captcha, call authenticated endpoints and report results through
 * CommonLiveData; CommonInterceptor is also checked on its own. The companion starts the server
 * once for the class and sets its address as the mm.api.host system property. Tests build URLs
 * from AppConfig.sApiBaseUrl and read issued codes back from the server's /stub/code endpoint. The
 * token stored under MK_TOKEN in MMKV carries between calls, so each test that needs one logs in
 * and stores it first.
 */
package com.mm.data

import android.os.Looper
import com.google.gson.JsonParser
import com.mm.common.mmkv.MmkvUtils
import com.mm.components.base.BaseActivity
import com.mm.config.AppConfig
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.repository.app.ShopRepository
import com.mm.data.repository.app.StripePayRepository
import com.mm.main.vm.AccountViewModel
import com.mm.main.vm.UserViewModel
import com.mm.stub.server.StubServer
import com.mm.wears.R
import com.mm.wears.intercept.CommonInterceptor
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import kotlinx.coroutines.runBlocking
import okio.Buffer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    /**
     * Minimal BaseActivity with a real layout, used only to host an observer in the expired-token
     * test.
     */
    class Screen : BaseActivity() {
        override fun getLayoutId() = R.layout.component_dialog_wait
    }

    /**
     * Observes both the value and its failureMessage, then runs the main looper every 5 ms until
     * one of them is set or 10 s pass. It returns both, so the caller sees which path fired. The
     * observers stay registered afterwards.
     */
    private fun <T> await(data: CommonLiveData<T>): Pair<T?, String?> {
        var value: T? = null
        var failure: String? = null
        data.observeForever { value = it }
        data.failureMessage.observeForever { failure = it }
        val end = System.currentTimeMillis() + 10_000
        // A posted null does not end the wait; only a non-null value or message does.
        while (value == null && failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return value to failure
    }

    /**
     * Asks for a type-2 captcha with area code 86 and waits for the send. It then reads the issued
     * code from the server's data field and logs in with it. The !! fails the test when the login
     * reports only a failure.
     */
    private fun login(vm: AccountViewModel, mobile: String) = run {
        vm.getCaptcha("86", mobile, 2)
        await(vm.captchaResult)
        val code = URL("${AppConfig.sApiBaseUrl}/stub/code?account=$mobile").readText()
            .let { JsonParser.parseString(it).asJsonObject.get("data").asString }
        vm.captchaLogin("86", mobile, code)
        await(vm.loginResult).first!!
    }

    @Test
    fun postReachesServerWithTokenAndComesBackAsBean() {
        val vm = AccountViewModel()
        val rsp = login(vm, "13800000001")
        // Stored by hand so the next request carries this account's token.
        MmkvUtils.put("MK_TOKEN", rsp.token)
        val user = UserViewModel()
        user.fetchUserProfile()
        val (profile, failure) = await(user.mUserProfileData)
        assertEquals(null, failure)
        // The profile fetched with that token must belong to the user the login returned.
        assertEquals(rsp.id, profile!!.id)
    }

    @Test
    fun shopLinksAndUnpaidPaymentIntentComeFromTheServer() = runBlocking {
        MmkvUtils.put("MK_TOKEN", login(AccountViewModel(), "13800000002").token)
        val links = ShopRepository().fetchShopGoodLink().data!!
        // Every link must point at the API host the app was given.
        assertTrue(links.isNotEmpty() && links.all { it.link.startsWith(AppConfig.sApiBaseUrl) })
        assertEquals("F1", links[0].name)
        val secret = StripePayRepository().createStripePayment("goods-7").data!!.clientSecret
        // The client secret must be built from the goods id that was sent, which ties the reply to
        // this request. The secret doubles as the assertion message.
        assertTrue(secret, secret.startsWith("pi_goods-7_secret_"))
    }

    @Test
    fun errorCodeReachesFailurePath() {
        val vm = AccountViewModel()
        vm.accountLogin("nobody@example.com", "wrong")
        val (rsp, failure) = await(vm.loginResult)
        assertEquals(null, rsp)
        // Failures come as a numeric code, a hash, then the message, such as 401#...; a 200 there
        // would mean a success reached the failure path.
        assertTrue(failure!!, failure.matches(Regex("\\d+#.+")) && !failure.startsWith("200#"))
    }

    @Test
    fun expiredTokenLogsOut() {
        MmkvUtils.put("MK_TOKEN", "expired")
        MmkvUtils.put("MK_LOGIN_INFO", "{}")
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        val vm = UserViewModel()
        // quickObserve ties the profile data to a started BaseActivity before the fetch. The
        // checks below then require that a 401 clears the token and the login info and opens the
        // login method screen.
        screen.quickObserve(vm.mUserProfileData) {}
        vm.fetchUserProfile()
        assertTrue(await(vm.mUserProfileData).second!!.startsWith("401#"))
        assertEquals("", MmkvUtils.getString("MK_TOKEN"))
        assertEquals("", MmkvUtils.getString("MK_LOGIN_INFO"))
        // The login screen may be started from the screen or from the application, so both queues
        // are checked.
        assertEquals("com.mm.main.login.method.LoginMethodActivity",
            shadowOf(screen).nextStartedActivity?.component?.className
                ?: shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
    }

    @Test
    fun interceptorRewritesPathAddsHeadersAndMergesFields() {
        MmkvUtils.put("MK_TOKEN", "tok")
        val seen = ArrayList<Request>()
        // CommonInterceptor runs first. The second interceptor records the request it produced and
        // answers 200 with "{}" itself, so nothing leaves the process and seen holds exactly what
        // the app would send.
        val client = OkHttpClient.Builder().addInterceptor(CommonInterceptor()).addInterceptor(Interceptor { chain ->
            seen += chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build()
        }).build()
        val json = MediaType.parse("application/json")
        fun post(url: String, body: RequestBody) = client.newCall(Request.Builder().url(url).post(body).build()).execute()
        // The body's own appId is expected to be overwritten, while its field "a" is kept.
        post("https://api.example/user/info?x=1", RequestBody.create(json, """{"a":"1","appId":"caller"}"""))
        post("https://sync.example/health_data_sync/syncData/list", RequestBody.create(json, ""))
        post("https://api.example/gpt/chat", RequestBody.create(json, "{}"))
        post("https://api.example/oss/upload", MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "f.txt", RequestBody.create(json, "x")).build())

        val base = AppConfig.sApiBaseUrl
        // Each host is replaced by the API base, and the path gets a prefix chosen by its first
        // segment. user and oss go under vendor-app, health_data_sync under vendor-app-sync, and
        // gpt under vendor-external. The query string is kept.
        assertEquals(listOf("$base/vendor-app/user/info?x=1", "$base/vendor-app-sync/health_data_sync/syncData/list",
            "$base/vendor-external/gpt/chat", "$base/vendor-app/oss/upload"), seen.map { it.url().toString() })
        assertEquals("tok", seen[0].header("token"))
        assertTrue(seen.all { it.header("timeZone") != null && it.header("language") != null })
        val body = Buffer().also { seen[0].body()!!.writeTo(it) }.readUtf8().let { JsonParser.parseString(it).asJsonObject }
        assertEquals("1", body.get("a").asString)
        assertEquals("android", body.get("deviceOs").asString)
        assertEquals("com.mm.wears", body.get("appId").asString)
        assertTrue(body.has("appVersion"))
        // The upload must stay a multipart body rather than being rewritten as JSON fields.
        assertTrue(seen[3].body() is MultipartBody)
    }

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 lets the system choose a free port, which port() reads back for the host
            // property.
            server = StubServer.start(0)
            System.setProperty("mm.api.host", "http://127.0.0.1:${server.port()}")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
