/*
 * Exercises the account-side screens (profile, QR code, in-app browser bridge, about page) and the
 * image compressor under Robolectric with native graphics, against a StubServer started once per
 * class whose address is put in mm.api.host. Requests complete off the main thread, so waitFor
 * idles the main looper and sleeps briefly until a condition holds, and await builds on it to
 * return the first value a CommonLiveData posts. login requests a code, reads it back from the
 * server, signs in and stores the token in MMKV; later calls such as profile() rely on that token
 * and fetch the profile anew each time. Popups are reached through the application's latest
 * PopupWindow, so each step acts on whichever sheet opened last.
 */
package com.mm.main

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.os.Environment
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import app.picture.ImageCompressEngine
import com.blankj.utilcode.util.SDCardUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.huawei.hms.ml.scan.HmsScan
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.mm.common.mmkv.MmkvUtils
import com.loper7.date_time_picker.DateTimePicker
import com.mm.common.util.JsonUtils
import com.mm.config.AppConfig
import com.mm.config.WebUrlConstants
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.components.scale.ScaleView
import com.mm.main.browser.WebViewActivity
import com.mm.main.browser.js.AndroidInterface
import com.mm.main.mine.profile.MyProfileActivity
import com.mm.main.mine.profile.MyQrCodeActivity
import com.mm.main.mine.profile.NickEditActivity
import com.mm.main.mine.setting.AboutAppActivity
import com.mm.main.vm.AccountViewModel
import com.mm.main.vm.UserViewModel
import com.mm.stub.server.StubServer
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import java.net.URL
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {

    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            // The last toast is put into the failure message, since screens report errors through
            // toasts.
            if (System.currentTimeMillis() > end) fail("timed out: $what (last toast: ${ShadowToast.getTextOfLatestToast()})")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Attaches an observer that is never removed and waits until it has seen a non-null value; a
     * value the LiveData already holds is delivered at once.
     */
    private fun <T> await(data: CommonLiveData<T>): T {
        var value: T? = null
        data.observeForever { value = it }
        waitFor("reply") { value != null }
        return value!!
    }

    /** Signs in with a code (the login screens' path) and returns the profile the Mine tab loads. */
    private fun login(mobile: String): JsonObject {
        val vm = AccountViewModel()
        vm.getCaptcha("86", mobile, 2)
        await(vm.captchaResult)
        // The code is read back from the server only after the captcha request has replied.
        vm.captchaLogin("86", mobile, stubGet("/stub/code?account=$mobile").asString)
        MmkvUtils.put("MK_TOKEN", await(vm.loginResult).token)
        return profile()
    }

    /**
     * A new UserViewModel is used on each call, so every call returns the server's current
     * profile, which is turned into a JsonObject through a JSON round trip.
     */
    private fun profile(): JsonObject = UserViewModel().run {
        fetchUserProfile()
        JsonParser.parseString(JsonUtils.toJson(await(mUserProfileData))).asJsonObject
    }

    /**
     * Returns only the "data" member of the server's JSON reply.
     */
    private fun stubGet(path: String) =
        JsonParser.parseString(URL(AppConfig.sApiBaseUrl + path).readText()).asJsonObject.get("data")

    private fun <A : Activity> open(type: Class<A>, intent: Intent = Intent()): A =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun popup(id: Int): View = shadowOf(app).latestPopupWindow.contentView.findViewById(id)

    /**
     * The popup's list is measured and laid out in a 1000 x 600 box so that its rows are bound and
     * can be clicked.
     */
    private fun tapRow(list: Int, position: Int) = (popup(list) as RecyclerView).apply { measure(0, 0); layout(0, 0, 1000, 600) }
        .findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    /**
     * Idles first, so that activity starts posted to the main looper have happened before the next
     * one is taken.
     */
    private fun nextStarted(): Intent {
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    /** The gallery (MediaStore): keeps the picture saved into it in a file, and lists it as its one picture. */
    class Album : ContentProvider() {
        /**
         * Lazy, because `context` is only set once the provider has been attached.
         */
        val file by lazy { File(context!!.cacheDir, "album.jpg") }
        override fun onCreate() = true
        /**
         * Stores nothing and returns the URI with "1" appended; the written bytes then go through
         * openFile into `file`.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, "1")
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 1
        /**
         * Returns one row with the requested columns: _data, mime_type and _size come from `file`,
         * and any other column is 1.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor = MatrixCursor(p).apply {
            addRow(p!!.map { mapOf("_data" to file.path, "mime_type" to "image/jpeg", "_size" to file.length())[it] ?: 1 })
        }
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun getType(uri: Uri) = "image/jpeg"
    }

    @Test
    fun profileChangesAreSavedAndShownAgain() {
        val before = login("13700000001")
        // The profile from login is passed in as JSON, as the Mine tab does.
        val screen = open(MyProfileActivity::class.java, Intent().putExtra("KEY_USER_PROFILE", before.toString()))
        // nick: the edit screen returns the new name
        screen.findViewById<View>(R.id.profile_ll_nick).performClick()
        val editIntent = nextStarted()
        val edit = open(NickEditActivity::class.java, editIntent)
        edit.findViewById<EditText>(R.id.edit_edt_nick).setText("Ann")
        edit.findViewById<View>(R.id.common_tv_right).performClick()
        // The edit screen's result is handed back to the profile screen, as the system would do on
        // finish.
        shadowOf(screen).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        // sex (female), birth, weight, height, wrist (then the clasp advice) and hypertension (yes)
        screen.findViewById<View>(R.id.profile_ll_sex).performClick()
        // Row 1 is the choice saved as gender 1 and shown as "Female" at the end of the test.
        tapRow(R.id.sex_rv_choose, 1)
        popup(R.id.operate_tv_confirm).performClick()
        screen.findViewById<View>(R.id.profile_ll_birth).performClick()
        (popup(R.id.dtp_picker_day) as DateTimePicker).setDefaultMillisecond(BIRTH)
        popup(R.id.operate_tv_confirm).performClick()
        // Each triple is the row to open, its ruler and the value to set; the same confirm button
        // closes each sheet.
        for ((row, ruler, value) in listOf(Triple(R.id.profile_ll_weight, R.id.scale_sv_weight, 61.5),
                Triple(R.id.profile_ll_height, R.id.scale_sv_height, 168.0), Triple(R.id.profile_ll_wrist, R.id.scale_sv_wrist, 170.0))) {
            screen.findViewById<View>(row).performClick()
            (popup(ruler) as ScaleView).setNowIndex(value) // as a drag on the ruler sets it
            popup(R.id.operate_tv_confirm).performClick()
        }
        // Confirming the wrist size opens the clasp advice sheet, which has to be confirmed before
        // going on.
        waitFor("clasp advice") { shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.clasp_tv_advice) != null }
        popup(R.id.clasp_tv_confirm).performClick()
        screen.findViewById<View>(R.id.profile_ll_hypertension).performClick()
        // Row 0 is the choice checked at the end as hypertension true.
        tapRow(R.id.bottom_rv_list, 0)
        popup(R.id.bottom_tv_confrim).performClick()
        // avatar: the picture the gallery hands back is uploaded (a second after the last tap, as the picker wants)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.findViewById<View>(R.id.profile_ll_avatar).performClick()
        val picture = File(app.cacheDir, "me.png").apply { writeBytes(URL(AppConfig.sApiBaseUrl + "/files/banner_health.png").readBytes()) }
        // Calls the picker's result listener directly with the local picture, as if the gallery
        // had returned it.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia().apply { path = picture.path }))

        // avatar and wrist come from the last steps, so their presence in a freshly fetched
        // profile shows the saves have gone through.
        waitFor("saved") { profile().let { it.get("avatar")?.isJsonNull == false && it.get("wrist")?.isJsonNull == false } }
        val after = profile()
        assertEquals("Ann", after.get("nickName").asString)
        assertEquals(1, after.get("gender").asInt)
        assertEquals(61.5, after.get("weight").asDouble, 0.01)
        assertEquals(168, after.get("height").asInt)
        assertEquals(BIRTH, after.get("birth").asLong)
        assertTrue(after.get("hypertension").asBoolean)
        assertTrue(after.get("avatar").asString.contains("/files/"))
        val again = open(MyProfileActivity::class.java, Intent().putExtra("KEY_USER_PROFILE", after.toString()))
        assertEquals("Ann", again.findViewById<TextView>(R.id.profile_tv_nick).text)
        // The wrist of 170 must be shown as "170 mm".
        assertEquals("170 mm", again.findViewById<TextView>(R.id.profile_tv_wrist).text)
        assertEquals("Female", again.findViewById<TextView>(R.id.profile_tv_sex).text)
    }

    @Test
    fun aPhotoTurnedByItsExifTagIsCompressedTurned() {
        // a 600 x 300 photo whose tag says it shows turned a quarter (taken with the phone upright)
        val photo = File(app.cacheDir, "upright.jpg")
        // The photo is 600 wide and 300 high.
        ImageIO.write(BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo)
        ExifInterface(photo).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()); saveAttributes() }
        var compressed: String? = null
        // The callback receives the compressed file's path, which the lines below read back.
        ImageCompressEngine().onStartCompress(app, arrayListOf(Uri.fromFile(photo))) { _, path -> compressed = path }
        // inJustDecodeBounds reads only the size of the image, without decoding its pixels.
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(compressed, it) }
        // Width and height are swapped from 600 x 300, so the output is stored already turned.
        assertEquals(listOf(300, 600), listOf(size.outWidth, size.outHeight))
    }

    @Test
    fun myQrCodeShowsTheServersCodeAndSavesIt() {
        login("13700000002")
        // Storage is marked as mounted so that the save goes to the SD card path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val screen = open(MyQrCodeActivity::class.java)
        val image = screen.findViewById<ImageView>(R.id.qrcode_iv_img)
        waitFor("QR image") { image.drawable != null }
        screen.findViewById<View>(R.id.qrcode_tv_save).performClick()
        waitFor("saved") { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.str_save_qrcode_success) }
        // Exactly one file must have been written under the Fitology folder.
        assertEquals(1, File(SDCardUtils.getSDCardPathByEnvironment() + "/Fitology/").listFiles()!!.size)
    }

    @Test
    fun browserOpensTheServerPageAndItsBridgeAnswers() {
        login("13700000003")
        val url = WebUrlConstants.Setting.URL_APP_FEEDBACK
        val screen = open(WebViewActivity::class.java, Intent().putExtra("KEY_WEB_URL", url))
        val web = shadowOf(screen.mByWebView.webView as WebView)
        // The page is loaded with a lang query parameter appended to the URL.
        assertTrue(web.lastLoadedUrl.startsWith("$url?lang="))
        val bridge = web.getJavascriptInterface("Android") as AndroidInterface

        bridge.getToken()
        // The token must be handed to the page through initToken.
        waitFor("token") { web.lastEvaluatedJavascript == "javascript:initToken('${MmkvUtils.getString("MK_TOKEN")}')" }

        bridge.download(AppConfig.sApiBaseUrl + "/files/banner_health.png")
        lateinit var view: Intent
        // peek leaves the intent in place; nextStarted() then consumes it, so the scanner's start
        // is not hidden behind it.
        waitFor("file opened") { shadowOf(app).peekNextStartedActivity()?.also { view = it } != null }
        assertEquals(Intent.ACTION_VIEW to "image/png", view.action to view.type)
        assertTrue(File(screen.externalCacheDir, "banner_health.png").length() > 0)
        nextStarted()

        // Registers Album under the MediaStore authority, so the saved image is written to Album's
        // file.
        val album = Robolectric.setupContentProvider(Album::class.java, MediaStore.AUTHORITY)
        bridge.saveImg(AppConfig.sApiBaseUrl + "/family/join?uid=1")
        waitFor("image saved") { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.str_common_save_success) }
        assertTrue(album.file.length() > 0)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        bridge.scan()
        waitFor("scanner") { shadowOf(app).peekNextStartedActivity() != null }
        // The scan result is handed back as an HmsScan extra; the bridge must pass its text to
        // scanForResults.
        shadowOf(screen).receiveResult(nextStarted(), Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", HmsScan("SN:W100-7")))
        assertEquals("javascript:scanForResults('SN:W100-7')", web.lastEvaluatedJavascript)

        // After a page from another host is loaded, getToken must evaluate nothing, so the last
        // script stays the scan callback.
        screen.mByWebView.webView.loadUrl("https://elsewhere.example/")
        bridge.getToken()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("a page from another host gets no token", "javascript:scanForResults('SN:W100-7')", web.lastEvaluatedJavascript)
    }

    @Test
    fun aboutShowsTheVersionAndOpensTheLegalPages() {
        val screen = open(AboutAppActivity::class.java)
        // The version label is "v " followed by the installed package's versionName.
        assertEquals("v " + app.packageManager.getPackageInfo(app.packageName, 0).versionName,
            screen.findViewById<TextView>(R.id.about_tv_version).text)
        // Each legal link must start WebViewActivity with an https URL.
        for (id in listOf(R.id.about_tv_user_agreement, R.id.about_tv_privacy_policy, R.id.about_tv_beian)) {
            screen.findViewById<View>(id).performClick()
            val page = nextStarted()
            assertEquals(WebViewActivity::class.java.name, page.component!!.className)
            assertTrue(page.getStringExtra("KEY_WEB_URL")!!.startsWith("https://"))
        }
    }

    companion object {
        private lateinit var server: StubServer
        private const val BIRTH = 631152000000L // 1990-01-01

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
