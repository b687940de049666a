/*
 * Checks the first-start consent flow of SplashActivity through the popup window it shows. launch
 * drains the main looper so the popup is already showing. dialogView reads views from the most
 * recently shown popup. The tests check that the second link opens the in-app browser, that
 * confirming stores the agreement and routes to login, that a later start with a token goes home,
 * and that declining closes the app.
 */
package com.mm.wears

import android.text.Spanned
import android.widget.TextView
import app.span.ClickableLinkSpan
import com.mm.common.mmkv.MmkvUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private fun launch(): SplashActivity {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun dialogView(id: Int) =
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<TextView>(id)

    /**
     * Robolectric removes the intent it returns, so successive calls yield successive started
     * activities.
     */
    private fun nextStartedClass(activity: SplashActivity) =
        shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun firstStartAsksForConsentThenRoutesToLogin() {
        val activity = launch()
        // The cast requires the content text to carry spans; plain text would throw here.
        val text = dialogView(R.id.agreement_tv_content).text as Spanned
        val links = text.getSpans(0, text.length, ClickableLinkSpan::class.java)
        assertEquals(2, links.size)
        links[1].onClick(dialogView(R.id.agreement_tv_content))
        assertEquals("com.mm.main.browser.WebViewActivity", nextStartedClass(activity))

        dialogView(R.id.agreement_tv_confirm).performClick()
        assertTrue(MmkvUtils.getBoolean(SplashActivity.KEY_AGREED))
        // The browser intent was already consumed, so this reads the intent started by the confirm
        // tap.
        assertEquals("com.mm.main.login.method.LoginMethodActivity", nextStartedClass(activity))
        assertTrue(activity.isFinishing)

        // A second start skips the dialog; with a token it goes home.
        MmkvUtils.put("MK_TOKEN", "t")
        // This relies on KEY_AGREED still being set from the confirm tap above.
        val again = launch()
        assertEquals("com.mm.main.MainActivity", nextStartedClass(again))
    }

    @Test
    fun decliningClosesTheApp() {
        val activity = launch()
        dialogView(R.id.agreement_tv_cancel).performClick()
        assertTrue(activity.isFinishing)
        assertTrue(!MmkvUtils.getBoolean(SplashActivity.KEY_AGREED))
        // Null here means the cancel tap started no activity.
        assertNull(nextStartedClass(activity))
    }
}
