/*
 * Walks the blood pressure screens end to end under Robolectric for one signed-in account, with
 * HealthKit.start and HealthKit.stop bracketing the class. A reading added by hand from the week
 * page is checked on the week analysis, the day chart and the record list. It is then modified
 * through its detail screen and deleted through the list's manage mode, and the explanation page
 * is checked last. started() takes the next started intent, checks its class and builds that
 * activity. recordList() opens a new record page on each call, so the list is loaded again.
 */
package com.mm.main.health

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mm.components.scale.ScaleView
import com.mm.device.product.measure.blood.detail.BloodPressureDetailActivity
import com.mm.main.bean.HealthRecordSummaryNode
import com.mm.main.health.HealthKit.open
import com.mm.main.health.HealthKit.rows
import com.mm.main.health.HealthKit.waitFor
import com.mm.main.health.blood.BloodPressureEditActivity
import com.mm.main.health.blood.BloodPressureExplainActivity
import com.mm.main.health.blood.BloodPressureRecordActivity
import com.mm.wears.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BloodPressureTest {
    companion object {
        @BeforeClass @JvmStatic fun up() = HealthKit.start()
        @AfterClass @JvmStatic fun down() = HealthKit.stop()
    }

    /**
     * Consumes the next started intent, fails unless it targets type, and then runs that activity
     * through setup.
     */
    private fun <A : android.app.Activity> started(type: Class<A>): A {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun recordList(): RecyclerView {
        val page = open("/health/bloodPressure/record", BloodPressureRecordActivity::class.java)
        return page.findViewById(R.id.health_rv_record)
    }

    /**
     * Keeps only the summary nodes from the node adapter's data; when no records are listed, there
     * are none.
     */
    private fun summaries(list: RecyclerView) = (list.adapter as com.chad.library.adapter.base.BaseNodeAdapter).data
        .filterIsInstance<HealthRecordSummaryNode>()

    @Test
    fun chartsAndAnalysisOfRecordsAddedByHandEditListDeleteAndExplain() {
        val token = HealthKit.login("13700000009")
        // The week page; its manual input opens the entry screen: 135/85, pulse 72.
        val week = HealthKit.indexPage(101, 1)
        week.findViewById<android.view.View>(R.id.tv_manual_input).performClick()
        val add = started(BloodPressureEditActivity::class.java)
        // setNowIndex moves each scale to the given value, and pressing the right title button
        // saves the entry.
        add.findViewById<ScaleView>(R.id.detail_sv_high).setNowIndex(135)
        add.findViewById<ScaleView>(R.id.detail_sv_low).setNowIndex(85)
        add.findViewById<ScaleView>(R.id.detail_sv_pluse).setNowIndex(72)
        add.findViewById<TextView>(R.id.common_tv_right).performClick()
        waitFor("saved") { add.isFinishing }
        // The page reloads: the week's averages and its record.
        waitFor("week analysis") { week.findViewById<TextView>(R.id.tv_average_pressure).text == "135/85 mmHg" }
        assertEquals("72", week.findViewById<TextView>(R.id.tv_average_pulse).text)
        assertTrue(rows(week.findViewById(R.id.rv_abnormal_blood)).any { it.startsWith("135/85 mmHg") })
        val day = HealthKit.indexPage(101, 0)
        // The elvis operator binds tighter than >, so a chart with no data yet counts as zero
        // entries.
        waitFor("day chart") { day.findViewById<com.github.mikephil.charting.charts.LineChart>(R.id.lc_pressure_chart).data?.entryCount ?: 0 > 0 }

        // The record list shows it under its month and day, with the level the server gave it.
        var list = recordList()
        waitFor("record list") { summaries(list).isNotEmpty() }
        assertTrue(rows(list).any { it.startsWith("135/85 mmHg") })

        // Its detail offers Modify for a record entered by hand: 150/95.
        (0 until list.childCount).map { list.getChildAt(it) }.single { HealthKit.texts(it).joinToString(" ").startsWith("135/85 mmHg") }.performClick()
        started(BloodPressureDetailActivity::class.java).findViewById<TextView>(R.id.common_tv_right).performClick()
        // Lets the detail screen's click post its start before the edit screen is taken.
        HealthKit.idle()
        val edit = started(BloodPressureEditActivity::class.java)
        // The edit screen opens filled with the stored high value.
        assertEquals("135", edit.findViewById<TextView>(R.id.detail_tv_high_value).text)
        edit.findViewById<ScaleView>(R.id.detail_sv_high).setNowIndex(150)
        edit.findViewById<ScaleView>(R.id.detail_sv_low).setNowIndex(95)
        edit.findViewById<TextView>(R.id.common_tv_right).performClick()
        waitFor("updated") { edit.isFinishing }
        // A new record page is opened so the list shows the modified reading.
        list = recordList()
        waitFor("updated list") { rows(list).any { it.startsWith("150/95 mmHg") } }

        // Manage, select all, delete, confirm: the server holds none and the list empties.
        list.rootView.findViewById<TextView>(R.id.common_tv_right).performClick()
        list.rootView.findViewById<android.view.View>(R.id.health_iv_select_all).performClick()
        list.rootView.findViewById<android.view.View>(R.id.health_tv_record_delete).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        // Asks the server directly, with the token and an empty level, until it holds no records;
        // the list on screen must then have no summaries left.
        waitFor("deleted") { HealthKit.post("/health/pressure/record", mapOf("level" to ""), token)["data"].asJsonObject["records"].asJsonArray.isEmpty }
        assertTrue(summaries(list).isEmpty())

        // The explanation page lists the server's levels.
        val explain = open("/health/bloodPressure/explain", BloodPressureExplainActivity::class.java)
        val levels = explain.findViewById<RecyclerView>(R.id.explain_rv_level)
        waitFor("levels") { (levels.adapter?.itemCount ?: 0) > 0 }
        assertTrue(rows(levels).isNotEmpty())
    }
}
