/*
 * Drives the Health tab of the main screen against a local StubServer. Each test logs a fresh
 * account in through HealthKit, builds the home screen from the launcher, and polls with waitFor
 * until the summary RecyclerView shows the expected card types or texts. One test opens the card
 * editor from the tab's edit button, hides and reorders cards, and checks that both the open tab
 * and a newly built home show the new order. The other stores readings on the server and checks
 * the card values, the banner and the card's link to its metric page. It also checks that the tab
 * reloads after pull-to-refresh and after leaving the editor.
 */
package com.mm.main.health

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mm.main.MainActivity
import com.mm.main.adapter.HealthCardAdapter
import com.mm.main.adapter.health.HealthSummaryAdapter
import com.mm.main.health.HealthKit.records
import com.mm.main.health.HealthKit.rows
import com.mm.main.health.HealthKit.waitFor
import com.mm.main.health.index.HealthIndexActivity
import com.mm.wears.R
import com.youth.banner.Banner
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HealthHomeTest {
    companion object {
        /**
         * The server is started once for the class and shared by both tests, which stay apart by
         * logging in with different account numbers.
         */
        @BeforeClass @JvmStatic fun up() = HealthKit.start()
        @AfterClass @JvmStatic fun down() = HealthKit.stop()
    }

    /**
     * Lays the list out first so its children exist, then returns the first row whose visible
     * texts, joined by spaces, contain text as a substring; null when no row does.
     */
    private fun card(cards: RecyclerView, text: String): View? {
        rows(cards)
        return (0 until cards.childCount).map { cards.getChildAt(it) }.firstOrNull { text in HealthKit.texts(it).joinToString(" ") }
    }

    /**
     * single throws unless exactly one HealthFragment is attached, so this fails at once if the
     * home shows none or two.
     */
    private fun cards(home: MainActivity) = home.supportFragmentManager.fragments.single { it is HealthFragment }
        .requireView().findViewById<RecyclerView>(R.id.health_rv_summary)

    /**
     * Null until the adapter is a HealthSummaryAdapter with data, which the waits treat as not yet
     * equal.
     */
    private fun types(cards: RecyclerView) = (cards.adapter as? HealthSummaryAdapter)?.data?.map { it.type }

    @Test
    fun editorHidesAndMovesCardsAndTheTabKeepsThemAfterARestart() {
        HealthKit.login("13700000072")
        val cards = cards(HealthKit.home())
        // The test expects a new account to start with these eight card types in this order.
        waitFor("cards") { types(cards) == listOf(101, 102, 103, 104, 105, 106, 107, 109) }
        rows(cards)
        // rows above lays the list out; the edit button is looked up inside the list, so without
        // that pass it may not be found.
        cards.findViewById<View>(R.id.health_tv_edit).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The editor is built from the intent the button started, as the system would launch it.
        val editor = Robolectric.buildActivity(HealthEditActivity::class.java, intent).setup().get()
        val shown = editor.findViewById<RecyclerView>(R.id.card_rv_show)
        waitFor("editor") { (shown.adapter as HealthCardAdapter).data.size == 8 }
        // Hide the blood pressure card, then drag the step card to the top.
        rows(shown)
        // Position 0 holds type 101; its operate icon takes it out of the shown list, leaving
        // seven cards with 109 at position 6.
        shown.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.card_iv_operate).performClick()
        // Fresh holders are needed at both positions before calling the drag callback's onMoved
        // from 6 to 0, the step a drag would make, which moves 109 to the front.
        rows(shown)
        (shown.adapter as HealthCardAdapter).draggableModule.itemTouchHelperCallback.onMoved(shown,
            shown.findViewHolderForAdapterPosition(6)!!, 6, shown.findViewHolderForAdapterPosition(0)!!, 0, 0, 0)
        // Leaving the editor is what saves the list; the tab still open behind it then reloads.
        editor.onBackPressed()
        // The seven cards left after the hide, with the moved card first.
        val order = listOf(109, 102, 103, 104, 105, 106, 107)
        waitFor("tab in the new order") { types(cards) == order }
        // A second MainActivity built from the launcher must load the same order, so the order
        // outlives the first screen's adapter.
        val again = cards(HealthKit.home())
        waitFor("kept after a restart") { types(again) == order }
    }

    @Test
    fun cardsShowTheLatestValuesAndReloadAfterEditingAndPullToRefresh() {
        val m = "13700000071"
        HealthKit.login(m)
        val now = System.currentTimeMillis()
        // Each reading is an hour old, so it is the latest one when the tab loads.
        records(m, "bp", mapOf("start" to now - 3_600_000, "max" to 128, "min" to 82, "heartRate" to 70))
        records(m, "heart", mapOf("start" to now - 3_600_000, "value" to 66))
        // Sleep runs from eight hours ago to one hour ago: 7 hours, the value expected on the
        // sleep card.
        records(m, "sleep", mapOf("start" to now - 8 * 3_600_000, "end" to now - 3_600_000, "type" to 2))
        records(m, "hrv", mapOf("start" to now - 3_600_000, "value" to 48))
        records(m, "stress", mapOf("start" to now - 3_600_000, "value" to 35))
        records(m, "spo2", mapOf("start" to now - 3_600_000, "value" to 97))
        // 1800 seconds of sport shows as 30 on the sport card.
        records(m, "sport", mapOf("start" to now - 3_600_000, "end" to now - 1_800_000, "sportType" to 2, "duration" to 1800))
        records(m, "step", mapOf("start" to now, "steps" to 4200))

        val home = HealthKit.home()
        val tab = home.supportFragmentManager.fragments.single { it is HealthFragment }.requireView()
        val cards = tab.findViewById<RecyclerView>(R.id.health_rv_summary)
        val values = mapOf(R.id.sleep_tv_hour to "7", R.id.hrv_tv_value to "48", R.id.pressure_tv_value to "35",
            R.id.oxgen_tv_value to "97", R.id.sport_tv_value to "30", R.id.step_tv_value to "4200")
        // Blood pressure and heart rate are matched by row text, the others by their value views;
        // findViewById gives null while a card is not yet bound, which keeps the wait going.
        waitFor("summary cards") { card(cards, "128/82") != null && card(cards, "66") != null &&
            values.all { (id, v) -> cards.findViewById<TextView>(id)?.text == v } }
        val banner = tab.findViewById<Banner<*, *>>(R.id.health_banner)
        waitFor("banner") { (banner.adapter?.itemCount ?: 0) > 0 }

        // A card opens its metric's page.
        card(cards, "128/82")!!.performClick()
        val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Clicking the blood pressure card starts HealthIndexActivity with KEY_HEALTH_INDEX 101,
        // the card's type.
        assertEquals(HealthIndexActivity::class.java.name, page.component!!.className)
        assertEquals(101, page.getIntExtra("KEY_HEALTH_INDEX", 0))

        // Pull to refresh shows a newer reading.
        records(m, "bp", mapOf("start" to now, "max" to 140, "min" to 90, "heartRate" to 75))
        // SwipeRefreshLayout keeps its listener in the private field mListener; reading it by
        // reflection and calling onRefresh runs the same reload as a pull, without a touch
        // gesture.
        val pull = tab.findViewById<SwipeRefreshLayout>(R.id.health_srl_fresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor("refreshed") { card(cards, "140/90") != null }

        // Back from the card editor, the home reloads.
        records(m, "heart", mapOf("start" to now, "value" to 77))
        // The newer heart reading is stored first, so seeing 77 proves the home fetched again
        // after the editor closed.
        cards.findViewById<View>(R.id.health_tv_edit).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(HealthEditActivity::class.java.name, intent.component!!.className)
        // Leaving the editor unchanged is enough to make the tab reload.
        Robolectric.buildActivity(HealthEditActivity::class.java, intent).setup().get().onBackPressed()
        waitFor("reloaded") { card(cards, "77") != null }
    }
}
