/*
 * Runs the sign-in flows against a local StubServer started once for the class. Each screen is
 * built directly from an intent, and the started-activity queue shows where a flow goes next.
 * Login is detected through MK_TOKEN in MMKV: non-empty after a code or password login, empty
 * after logout, password change or account deletion. Verification codes are read from the server's
 * /stub/code route, and each wait requires a code different from the one seen before asking, so an
 * earlier code for the same account is never typed.
 */
package com.mm.main.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.g.gysdk.GYManager
import com.google.gson.JsonParser
import com.mm.common.mmkv.MmkvUtils
import com.mm.config.AppConfig
import com.mm.main.R
import com.mm.main.login.capture.CaptureActivity
import com.mm.main.login.country.CountryCodeActivity
import com.mm.main.login.method.LoginMethodActivity
import com.mm.main.login.method.PasswordLoginFragment
import com.mm.main.login.reset.ChangePasswordActivity
import com.mm.main.login.reset.ResetNewPassActivity
import com.mm.main.login.verify.BindContactActivity
import com.mm.main.login.verify.ModifyVerifyActivity
import com.mm.main.mine.profile.replenish.ReplenishProfileActivity
import com.mm.main.mine.profile.replenish.ReplenishStepFourFragment
import com.mm.main.mine.profile.replenish.ReplenishStepOneFragment
import com.mm.main.mine.profile.replenish.ReplenishStepThreeFragment
import com.mm.main.mine.profile.replenish.ReplenishStepTwoFragment
import com.mm.main.mine.setting.SettingActivity
import com.mm.main.vm.UserViewModel
import com.mm.main.widget.LoginPolicyView
import com.mm.stub.server.StubServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * Polls done for up to 10 seconds, idling the main looper and sleeping 5 ms between checks so
     * background requests can complete and post their results.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out: $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Drains every intent started so far; nextStartedActivity hands back the latest first, so the
     * reversed list runs oldest to newest. Draining also empties the queue, which later checks
     * rely on to see only new starts.
     */
    private fun started(): List<String> = generateSequence {
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }.mapNotNull { it.component?.className }.toList().reversed()

    /**
     * Builds the activity and takes it to the resumed state without any launching screen.
     */
    private fun <A : Activity> open(type: Class<A>, intent: Intent = Intent()): A =
        Robolectric.buildActivity(type, intent).setup().get()

    /**
     * Depth-first search for the first EditText at or under this view, so ids that name a wrapper
     * layout still reach their input.
     */
    private fun View.firstEdit(): EditText? = this as? EditText
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).firstEdit() } }

    /**
     * Throws when no EditText is found under the id.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<View>(id).firstEdit()!!.setText(text)
    /**
     * Idles the main looper after the click so the work the click posts has run before the next
     * check.
     */
    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The server's current code for the account, or null while there is none or the request fails.
     */
    private fun code(account: String) = runCatching {
        JsonParser.parseString(URL("${AppConfig.sApiBaseUrl}/stub/code?account=$account").readText())
            .asJsonObject.get("data").asString
    }.getOrNull()

    /** The code login screen as the login page opens it: 2 by mobile, 3 by e-mail. */
    private fun capturePage(type: Int) = open(CaptureActivity::class.java, Intent()
        .putExtra("KEY_CAPTURE_TYPE", type).putExtra("KEY_CAPTURE_USE", 4))

    /** Which of the area code, mobile field and e-mail field the capture screen shows. */
    private fun Activity.accountFields() =
        listOf(R.id.capture_tv_area, R.id.capture_edt_mobile, R.id.capture_edt_email).map { findViewById<View>(it).isShown }

    /** Code login from the capture screen (its e-mail page for an e-mail), with the get-code button as shown. */
    private fun codeLogin(mobile: String, capture: Activity = capturePage(if ("@" in mobile) 3 else 2)) {
        // An account containing @ is treated as an e-mail, both for the default page and for the
        // field typed into.
        capture.type(if ("@" in mobile) R.id.capture_edt_email else R.id.capture_edt_mobile, mobile)
        // The code before asking; the wait below needs a different one, so a code left by an
        // earlier login of the same account is never typed.
        val old = code(mobile)
        // The get-code button must be visible and labelled before it is pressed.
        assertTrue(capture.findViewById<TextView>(R.id.capture_tv_get_code).run { isShown && text.isNotEmpty() })
        capture.click(R.id.capture_tv_get_code)
        waitFor("code sent") { code(mobile).let { it != null && it != old } }
        capture.type(R.id.capture_edt_code, code(mobile)!!)
        // The policy box is ticked directly; without the tick the confirm is refused with a toast.
        capture.findViewById<LoginPolicyView>(R.id.login_lpv).getCheckBox().isChecked = true
        capture.click(R.id.capture_tv_confirm)
        // Passes as soon as any token is stored.
        waitFor("logged in") { MmkvUtils.getString("MK_TOKEN").isNotEmpty() }
    }

    @Test
    fun codeLoginWithCountryCodeFromTheList() {
        val capture = capturePage(2)
        // Mobile page: area code and mobile shown, e-mail hidden.
        assertEquals(listOf(true, true, false), capture.accountFields())
        capture.type(R.id.capture_edt_mobile, "13900000001")
        capture.type(R.id.capture_edt_code, "1")
        // Confirming before the policy is ticked gives the str_no_checked_notice toast and leaves
        // the loading dialog hidden.
        capture.click(R.id.capture_tv_confirm)
        assertEquals(capture.getString(R.string.str_no_checked_notice), ShadowToast.getTextOfLatestToast())
        assertFalse(capture.mLoadingDialog.isShowing)

        capture.click(R.id.capture_tv_area)
        val pick = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val countries = open(CountryCodeActivity::class.java, pick)
        val list = countries.findViewById<RecyclerView>(R.id.country_rv)
        waitFor("country list") { (list.adapter?.itemCount ?: 0) > 0 }
        // measure(0, 0) is unspecified in both directions; the layout at 1000 by 2000 creates the
        // view holders, and position 4 is expected to be the +44 entry.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val uk = list.findViewHolderForAdapterPosition(4)!!.itemView
        assertEquals("+44", uk.findViewById<TextView>(R.id.country_tv_code).text)
        uk.performClick()
        // Delivers the country screen's result to the capture screen, as returning from it would.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, shadowOf(countries).resultIntent)
        assertEquals("+44", capture.findViewById<TextView>(R.id.capture_tv_area).text)

        codeLogin("13900000001", capture)
        // The stored login info keeps the area code without the plus sign.
        assertEquals("44", LoginManager.getLoginInfo()!!.areaCode)
        // takeLast(2) of a one-item list is that list, so this holds only when the profile wizard
        // is the single screen started after the country picker.
        assertEquals(listOf("com.mm.main.mine.profile.replenish.ReplenishProfileActivity"),
            started().takeLast(2))
    }

    @Test
    fun codeLoginByEmailShowsOnlyTheEmailField() {
        val capture = capturePage(3)
        // E-mail page: only the e-mail field shows.
        assertEquals(listOf(false, false, true), capture.accountFields())
        codeLogin("ann@example.com", capture)
    }

    @Test
    fun startInitialisesOneClickLoginWhichIsUnavailableSoThePasswordPageShows() {
        // GYManager already holds the application when a test starts, so it is set up at startup;
        // the login screen still opens on PasswordLoginFragment.
        assertSame(RuntimeEnvironment.getApplication(), GYManager.getInstance().context())
        val login = open(LoginMethodActivity::class.java)
        assertTrue(login.mFragment is PasswordLoginFragment)
    }

    @Test
    fun passwordSetInSettingsThenPasswordLogin() {
        codeLogin("13900000002")
        // Empties the start queue so the next check sees only the change-password screen.
        started()
        val settings = open(SettingActivity::class.java)
        settings.click(R.id.setting_tv_change_password)
        assertEquals(listOf("com.mm.main.login.reset.ChangePasswordActivity"), started())
        val change = open(ChangePasswordActivity::class.java)
        change.type(R.id.change_edt_new_pwd, "secret123")
        change.type(R.id.change_edt_confirm_pwd, "secret123")
        change.click(R.id.change_tv_pwd_confirm)
        // A password change ends the session: the token is cleared and the login method screen is
        // started.
        waitFor("logged out") { MmkvUtils.getString("MK_TOKEN").isEmpty() }
        assertTrue(started().contains("com.mm.main.login.method.LoginMethodActivity"))

        val login = open(LoginMethodActivity::class.java)
        login.type(R.id.login_edt_mobile, "13900000002")
        login.type(R.id.login_edt_password, "wrong-pass")
        login.click(R.id.login_tv_signIn)
        // Without the policy tick the sign-in is refused with the notice toast.
        assertEquals(login.getString(R.string.str_no_checked_notice), ShadowToast.getTextOfLatestToast())
        login.findViewById<LoginPolicyView>(R.id.login_lpv).getCheckBox().isChecked = true
        login.click(R.id.login_tv_signIn)
        // With the tick, the wrong password reaches the server, whose message becomes the toast.
        waitFor("server message") { ShadowToast.getTextOfLatestToast() == "wrong account or password" }
        login.type(R.id.login_edt_password, "secret123")
        login.click(R.id.login_tv_signIn)
        waitFor("logged in") { MmkvUtils.getString("MK_TOKEN").isNotEmpty() }
        // The profile wizard follows this password login too.
        assertTrue(started().contains("com.mm.main.mine.profile.replenish.ReplenishProfileActivity"))
    }

    @Test
    fun logoutAndAccountDeletion() {
        codeLogin("13900000003")
        open(SettingActivity::class.java).click(R.id.setting_tv_logout)
        // Logout clears the token without a wait: the check follows the click's idle directly.
        assertEquals("", MmkvUtils.getString("MK_TOKEN"))

        codeLogin("13900000003")
        val settings = open(SettingActivity::class.java)
        settings.click(R.id.setting_tv_account_cancel)
        // Deletion asks for confirmation in a popup; its confirm button ends the session.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.account_tv_confirm).performClick()
        waitFor("account deleted") { MmkvUtils.getString("MK_TOKEN").isEmpty() }
        // Logging in again with the deleted number leads to the profile wizard.
        codeLogin("13900000003")
        assertTrue(started().contains("com.mm.main.mine.profile.replenish.ReplenishProfileActivity"))
    }

    /** Asks for a code on the screen and types it in once the server has sent a new one. */
    private fun Activity.enterCode(account: String, ask: Int, field: Int) {
        // Same new-code check as codeLogin, for any screen and pair of fields.
        val old = code(account)
        click(ask)
        waitFor("code for $account") { code(account).let { it != null && it != old } }
        type(field, code(account)!!)
    }

    @Test
    fun forgotPasswordByCodeThenLogin() {
        codeLogin("13900000005")
        // Clearing the token and login info leaves the app signed out without going through the
        // logout screen.
        MmkvUtils.put("MK_TOKEN", "")
        MmkvUtils.put("MK_LOGIN_INFO", "")
        started()
        // With KEY_CAPTURE_USE 5, a confirmed code leads to ResetNewPassActivity instead of a
        // login.
        val capture = open(CaptureActivity::class.java, Intent()
            .putExtra("KEY_CAPTURE_TYPE", 2).putExtra("KEY_CAPTURE_USE", 5))
        capture.type(R.id.capture_edt_mobile, "13900000005")
        capture.enterCode("13900000005", R.id.capture_tv_get_code, R.id.capture_edt_code)
        capture.click(R.id.capture_tv_confirm)
        waitFor("reset page") { started().contains("com.mm.main.login.reset.ResetNewPassActivity") }
        // The reset screen gets the account as area code and mobile joined by a bar.
        val reset = open(ResetNewPassActivity::class.java,
            Intent().putExtra("KEY_RESET_NEW_PASS_ACCOUNT", "86|13900000005"))
        reset.type(R.id.pass_edt_new, "newpass1")
        reset.type(R.id.pass_edt_confirm, "newpass1")
        reset.click(R.id.pass_tv_confirm)
        // The save is taken as done once the loading dialog no longer shows.
        waitFor("password saved") { !reset.mLoadingDialog.isShowing }

        val login = open(LoginMethodActivity::class.java)
        login.type(R.id.login_edt_mobile, "13900000005")
        login.type(R.id.login_edt_password, "newpass1")
        login.findViewById<LoginPolicyView>(R.id.login_lpv).getCheckBox().isChecked = true
        login.click(R.id.login_tv_signIn)
        waitFor("logged in") { MmkvUtils.getString("MK_TOKEN").isNotEmpty() }
    }

    @Test
    fun changeMobileFromSettings() {
        codeLogin("13900000006")
        open(SettingActivity::class.java).click(R.id.setting_ll_bind_mobile)
        assertTrue(started().contains("com.mm.main.login.verify.ModifyVerifyActivity"))
        // The code is sent to the current number first; confirming it leads on to
        // BindContactActivity.
        val verify = open(ModifyVerifyActivity::class.java, Intent().putExtra("KEY_VERIFY_TYPE", 0))
        verify.enterCode("13900000006", R.id.verify_tv_get_captcha, R.id.verify_edt_captcha)
        verify.click(R.id.verify_tv_confirm)
        waitFor("bind page") { started().contains("com.mm.main.login.verify.BindContactActivity") }
        // The new number gets its own code; after confirming, the stored login info must contain
        // it.
        val bind = open(BindContactActivity::class.java, Intent().putExtra("KEY_VERIFY_TYPE", 0))
        bind.type(R.id.bind_edt_mobile, "13900000016")
        bind.enterCode("13900000016", R.id.bind_tv_get_captcha, R.id.bind_edt_captcha)
        bind.click(R.id.bind_tv_confirm)
        waitFor("new mobile kept") { MmkvUtils.getString("MK_LOGIN_INFO").contains("13900000016") }
    }

    @Test
    fun newUserProfileWizardSavesThenGoesHome() {
        codeLogin("13900000004")
        started()
        val wizard = open(ReplenishProfileActivity::class.java)
        // Finds a wizard step by fragment class among the attached fragments and returns its view.
        fun page(type: Class<*>) = wizard.supportFragmentManager.fragments.first { type.isInstance(it) }.requireView()
        page(ReplenishStepOneFragment::class.java).findViewById<View>(R.id.replenish_tv_next).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        page(ReplenishStepTwoFragment::class.java).findViewById<View>(R.id.replenish_tv_next).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Step three's next shows a clasp advice popup that must be confirmed before step four.
        page(ReplenishStepThreeFragment::class.java).findViewById<View>(R.id.replenish_tv_next).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        waitFor("clasp advice") { app.latestPopupWindow?.isShowing == true }
        app.latestPopupWindow.contentView.findViewById<View>(R.id.clasp_tv_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val four = page(ReplenishStepFourFragment::class.java)
        // No other field is changed, so the saved profile carries the values the steps start with,
        // plus yes for hypertension.
        four.findViewById<View>(R.id.blood_tv_yes).performClick()
        four.findViewById<View>(R.id.replenish_tv_complete).performClick()
        waitFor("home") { started().contains("com.mm.main.MainActivity") }

        // A fresh UserViewModel reads the profile back from the server, so the checks see what was
        // saved rather than the wizard's own state.
        val user = UserViewModel()
        user.fetchUserProfile()
        waitFor("profile") { user.mUserProfileData.value != null }
        val profile = user.mUserProfileData.value!!
        assertEquals(150.0, profile.wrist!!, 0.01)
        assertEquals(170, profile.height)
        assertTrue(profile.hypertension)
    }

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 lets the system pick a free port; mm.api.host then points the app at this
            // server, and code() builds its URL from AppConfig.sApiBaseUrl.
            server = StubServer.start(0)
            System.setProperty("mm.api.host", "http://127.0.0.1:${server.port()}")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
