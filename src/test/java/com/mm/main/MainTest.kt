/*
 * Runs the main app screens under Robolectric against a local StubServer, which the companion
 * starts once for the whole class. Each test signs in a fresh mobile number through home(). home()
 * gets a login code from the server, stores the token in MMKV and goes through SplashActivity to
 * MainActivity; the test then drives tabs, popups and pages by clicks. Background work is awaited
 * by pumping the main looper in waitFor, and started intents are taken one at a time with
 * nextStarted. Every MainActivity that home builds goes into opened, so tearDown can shut it after
 * the test.
 */
package com.mm.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.huawei.hms.ml.scan.HmsScan
import com.king.app.updater.service.DownloadService
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.mm.common.mmkv.MmkvUtils
import com.mm.config.AppConfig
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.main.device.MyDeviceFragment
import com.mm.main.health.HealthFragment
import com.mm.main.mine.MineFragment
import com.mm.main.mine.profile.MyProfileActivity
import com.mm.main.vm.AccountViewModel
import com.mm.main.vm.UserViewModel
import com.mm.network.NetWorkManager
import com.mm.stub.server.StubServer
import com.mm.wears.SplashActivity
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.net.URL
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class MainTest {

    /**
     * This is a getter, so each use reads the application Robolectric set up for the current test
     * rather than one cached earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Polls done until it returns true, and fails the test after 10 s; the failure message
     * includes the latest toast text to show what the app said last.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out: $what (last toast: ${ShadowToast.getTextOfLatestToast()})")
            // Runs the callbacks that background work has posted to the main thread. The short
            // sleep then gives those background threads time to advance before the next check.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Returns the first non-null value the observer receives. A null emission counts as no reply,
     * so it ends in the waitFor timeout.
     */
    private fun <T> await(data: CommonLiveData<T>): T {
        var value: T? = null
        data.observeForever { value = it }
        waitFor("reply") { value != null }
        return value!!
    }

    /** Signs in with a code as the login screens do, then starts the app from its launcher. */
    private fun home(mobile: String): MainActivity {
        val vm = AccountViewModel()
        // Asks the server to issue a code for this number; the await below holds until that
        // request has answered, so the code exists before it is read.
        vm.getCaptcha("86", mobile, 2)
        await(vm.captchaResult)
        // The stub's /stub/code endpoint returns the code it issued for this account in its data
        // field, and captchaLogin then uses it as a typed code would be.
        val code = JsonParser.parseString(URL("${AppConfig.sApiBaseUrl}/stub/code?account=$mobile").readText()).asJsonObject.get("data").asString
        vm.captchaLogin("86", mobile, code)
        // With the token and the KEY_AGREED flag stored, the launch below starts already signed
        // in.
        MmkvUtils.put("MK_TOKEN", await(vm.loginResult).token)
        MmkvUtils.put(SplashActivity.KEY_AGREED, true)
        // SplashActivity is run only for the intent it starts; nextStarted hands that intent to
        // MainActivity, so the home opens with whatever extras the launcher put in it.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        return Robolectric.buildActivity(MainActivity::class.java, nextStarted()).also { opened += it }.setup().get()
    }

    /**
     * Controllers of the MainActivity instances built by home, kept so tearDown can stop them
     * after each test.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } } // its Health tab would answer the next tests' events

    /**
     * Idles the main looper first, so a start posted from a click or callback has happened. It
     * then removes and returns the next started intent, or null when nothing was started.
     */
    private fun nextStarted(): Intent {
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Finds a view in the most recently shown popup window; this is null when there is no popup or
     * the id is not in it.
     */
    private fun popup(id: Int): View? = shadowOf(app).latestPopupWindow?.contentView?.findViewById(id)

    /**
     * single throws unless exactly one fragment is not hidden, so this also checks that every
     * other tab is hidden.
     */
    private fun shownTab(home: MainActivity) = home.supportFragmentManager.fragments.single { !it.isHidden }

    /** Waits past the 1.2 s delay for the update dialog. */
    private fun updateDialog(): View {
        // Advances the main looper's clock by 1.3 s so the delayed show runs, then waits for the
        // start button to appear in a popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        waitFor("update dialog") { popup(R.id.update_tv_start) != null }
        return popup(R.id.update_tv_start)!!
    }

    @Test
    fun homeUploadsThePhoneOnceSwitchesTabsAndOffersTheUpdate() {
        val home = home("13600000001")
        // The flag reads as true when absent, so the wait ends only once the app has written
        // false.
        waitFor("phone uploaded") { !MMKV.defaultMMKV()!!.getBoolean("KEY_PHONE_IS_NEW", true) }
        assertTrue(shownTab(home) is HealthFragment)
        updateDialog()
        assertEquals("AI health chat and watch faces.", popup(R.id.update_tv_content).let { (it as TextView).text })
        popup(R.id.update_iv_close)!!.performClick()

        val tabs = home.findViewById<BottomNavigationView>(R.id.main_bnv_menu)
        // Setting selectedItemId runs the navigation's selection listener just as a tap would, so
        // each assertion sees the fragment that selection showed.
        tabs.selectedItemId = R.id.menu_main_device
        assertTrue(shownTab(home) is MyDeviceFragment)
        tabs.selectedItemId = R.id.menu_main_mine
        assertTrue(shownTab(home) is MineFragment)
        tabs.selectedItemId = R.id.menu_main_health
        assertTrue(shownTab(home) is HealthFragment)
    }

    @Test
    fun updateDownloadsTheApkAndChecksItsMd5OnCnElseOpensTheStore() {
        home("13600000002")
        // On this flavor, the start button starts a download service rather than an activity.
        updateDialog().performClick()
        val download = shadowOf(app).nextStartedService
        // Robolectric records started services without running them, so the service is built from
        // that intent and given one start command by hand: no flags, start id 1.
        Robolectric.buildService(DownloadService::class.java, download).create().startCommand(0, 1)
        lateinit var install: Intent
        // peekNextStartedActivity leaves the intent queued, so the loop only watches for it and
        // keeps the first one seen.
        waitFor("install") { shadowOf(app).peekNextStartedActivity()?.also { install = it } != null }
        assertEquals("application/vnd.android.package-archive", install.type)

        // After switching flavor and signing in a new number, the start button must open the store
        // listing for this package instead of downloading.
        AppConfig.sAppFlavor = "us"
        home("13600000003")
        updateDialog().performClick()
        val store = nextStarted()
        assertEquals("com.android.vending" to "market://details?id=${app.packageName}", store.`package` to store.dataString)
    }

    @Test
    fun updateWithoutAnyStoreAppLeavesTheHomeOpen() {
        AppConfig.sAppFlavor = "us"
        val home = home("13600000008")
        // With checkActivities on, Robolectric throws ActivityNotFoundException for a started
        // intent that no installed activity handles, which here covers the store intent.
        shadowOf(app).checkActivities(true) // neither the store nor any other app for market links is installed
        // finally restores cn even if the click throws, because sAppFlavor is a static that later
        // tests read.
        try { updateDialog().performClick() } finally { AppConfig.sAppFlavor = "cn" }
        assertTrue(!home.isFinishing)
    }

    @Test
    fun noNewerVersionShowsNoDialogAndOnTheMineTabSaysSo() {
        // This is set before home(), so the update check made while the home opens already sees
        // this version.
        NetWorkManager.appVersion = 110
        val home = home("13600000006")
        home.findViewById<BottomNavigationView>(R.id.main_bnv_menu).selectedItemId = R.id.menu_main_mine
        // This waits past the same 1.2 s delay as updateDialog, so an update dialog would have
        // shown by now; instead, the latest-version toast is awaited and no update popup may
        // exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        waitFor("latest") { ShadowToast.getTextOfLatestToast() == home.getString(R.string.str_app_lastest_version) }
        assertEquals(null, popup(R.id.update_tv_start))
    }

    @Test
    fun mineTabShowsTheProfileAndOpensItsPages() {
        val home = home("13600000004")
        // Renames the user to Bob on the server before the Mine tab is shown, so the header should
        // show that nick once it loads.
        UserViewModel().run { updateUserInfo(2, "Bob"); await(mUpdateResultData) }
        home.findViewById<BottomNavigationView>(R.id.main_bnv_menu).selectedItemId = R.id.menu_main_mine
        val mine = shownTab(home).requireView()
        waitFor("nick") { mine.findViewById<TextView>(R.id.mine_tv_nick).text == "Bob" }
        // Maps each clickable view to the expected end of either the started activity's class name
        // or, for web pages, the KEY_WEB_URL extra.
        val pages = mapOf(R.id.mine_tv_info to "MyProfileActivity", R.id.mine_tv_setting to "SettingActivity",
            R.id.mine_tv_about to "AboutAppActivity", R.id.mine_iv_qrcode to "/user/qrcode?back=true",
            R.id.mine_iv_family to "/familyRoom", R.id.mine_tv_qa to "/help/feedback")
        for ((id, page) in pages) {
            mine.findViewById<View>(id).performClick()
            val started = nextStarted()
            // The || short-circuits, so the extra is read only when the class name does not match.
            // Its !! fails the test if that intent carries no URL.
            assertTrue(page, started.component!!.className.endsWith(page) || started.getStringExtra("KEY_WEB_URL")!!.endsWith(page))
        }
    }

    @Test
    fun anAvatarPickedAndCroppedIsUploadedAndShown() {
        val home = home("13600000007")
        // Registers HomeTest.Album under the MediaStore authority, so the picker's media queries
        // reach it and it can list album.file.
        val album = Robolectric.setupContentProvider(HomeTest.Album::class.java, MediaStore.AUTHORITY)
        // a picture of over 1 KB, as the picker lists no smaller one
        ImageIO.write(BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, 600, 600, IntArray(600 * 600) { it * 40503 }, 0, 600) }, "jpg", album.file)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        home.findViewById<BottomNavigationView>(R.id.main_bnv_menu).selectedItemId = R.id.menu_main_mine
        val mine = shownTab(home).requireView()
        mine.findViewById<View>(R.id.mine_tv_info).performClick()
        val profile = Robolectric.buildActivity(MyProfileActivity::class.java, nextStarted()).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the picker takes no tap within a second of the last
        profile.findViewById<View>(R.id.profile_ll_avatar).performClick()
        val picker = Robolectric.buildActivity(PictureSelectorSupporterActivity::class.java, nextStarted()).setup().get()
        val grid = picker.findViewById<RecyclerView>(R.id.recycler)
        waitFor("gallery") { (grid.adapter?.itemCount ?: 0) > 1 } // the camera tile and the picture
        // Lays the list out at 1000×2000 so adapter positions get view holders; without a layout,
        // findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0); grid.layout(0, 0, 1000, 2000)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.btnCheck).performClick() // after the camera tile
        picker.findViewById<View>(R.id.ps_complete_select).performClick()
        waitFor("picker closed") { picker.isFinishing }

        // Each poll builds a fresh UserViewModel and fetches the profile from the server, and ends
        // once the stored avatar URL contains /files/.
        waitFor("avatar saved") { UserViewModel().run { fetchUserProfile(); await(mUserProfileData).avatar }?.contains("/files/") == true }
        waitFor("header shows it") { mine.findViewById<ImageView>(R.id.mine_civ_avatar).drawable is BitmapDrawable }
    }

    @Test
    fun aScannedLinkOpensInTheBrowser() {
        val home = home("13600000005")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        home.findViewById<BottomNavigationView>(R.id.main_bnv_menu).selectedItemId = R.id.menu_main_mine
        shownTab(home).requireView().findViewById<View>(R.id.mine_iv_scan).performClick()
        val scan = nextStarted()
        // receiveResult hands home a RESULT_OK with an HmsScan, as the reply to the scan intent
        // just started. The link must open in the web page with it as KEY_WEB_URL.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", HmsScan("${AppConfig.sWebBaseUrl}/family/join?uid=9")))
        assertEquals("${AppConfig.sWebBaseUrl}/family/join?uid=9", nextStarted().getStringExtra("KEY_WEB_URL"))
        shownTab(home).requireView().findViewById<View>(R.id.mine_iv_scan).performClick()
        // A second scan whose text is not a link must show the invalid-URL toast instead.
        shadowOf(home).receiveResult(nextStarted(), Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", HmsScan("SN:W100-7")))
        waitFor("invalid") { ShadowToast.getTextOfLatestToast() == home.getString(R.string.str_url_invalid) }
    }

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 lets the server take any free port, which port() reads back; the address then
            // goes into mm.api.host before any test builds an activity.
            server = StubServer.start(0)
            System.setProperty("mm.api.host", "http://127.0.0.1:${server.port()}")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
