package com.mm.main.health

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mm.common.util.JsonUtils
import com.mm.components.scale.ScaleView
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

    private fun recordList(): RecyclerView {
        val page = open("/health/bloodPressure/record", BloodPressureRecordActivity::class.java)
        return page.findViewById(R.id.health_rv_record)
    }

    private fun summaries(list: RecyclerView) = (list.adapter as com.chad.library.adapter.base.BaseNodeAdapter).data
        .filterIsInstance<HealthRecordSummaryNode>()

    @Test
    fun addByHandEditInTheListDeleteAndExplain() {
        val token = HealthKit.login("13700000009")
        // Add by hand: 135/85, pulse 72.
        val add = open("/health/bloodPressure/edit", BloodPressureEditActivity::class.java)
        add.findViewById<ScaleView>(R.id.detail_sv_high).setNowIndex(135)
        add.findViewById<ScaleView>(R.id.detail_sv_low).setNowIndex(85)
        add.findViewById<ScaleView>(R.id.detail_sv_pluse).setNowIndex(72)
        add.findViewById<TextView>(R.id.common_tv_right).performClick()
        waitFor("saved") { add.isFinishing }

        // The record list shows it under its month and day, with the level the server gave it.
        var list = recordList()
        waitFor("record list") { summaries(list).isNotEmpty() }
        assertTrue(rows(list).any { it.startsWith("135/85 mmHg") })

        // Edit it as the detail page hands it on: 150/95.
        val bean = JsonUtils.toJson(summaries(list).single().entry["summary"])
        val edit = open("/health/bloodPressure/edit", BloodPressureEditActivity::class.java, mapOf("KEY_BLOOD_PRESSURE_DETAIL" to bean))
        assertEquals("135", edit.findViewById<TextView>(R.id.detail_tv_high_value).text)
        edit.findViewById<ScaleView>(R.id.detail_sv_high).setNowIndex(150)
        edit.findViewById<ScaleView>(R.id.detail_sv_low).setNowIndex(95)
        edit.findViewById<TextView>(R.id.common_tv_right).performClick()
        waitFor("updated") { edit.isFinishing }
        list = recordList()
        waitFor("updated list") { rows(list).any { it.startsWith("150/95 mmHg") } }

        // Manage, select all, delete, confirm: the server holds none and the list empties.
        list.rootView.findViewById<TextView>(R.id.common_tv_right).performClick()
        list.rootView.findViewById<android.view.View>(R.id.health_iv_select_all).performClick()
        list.rootView.findViewById<android.view.View>(R.id.health_tv_record_delete).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        waitFor("deleted") { HealthKit.post("/health/pressure/record", mapOf("level" to ""), token)["data"].asJsonObject["records"].asJsonArray.isEmpty }
        assertTrue(summaries(list).isEmpty())

        // The explanation page lists the server's levels.
        val explain = open("/health/bloodPressure/explain", BloodPressureExplainActivity::class.java)
        val levels = explain.findViewById<RecyclerView>(R.id.explain_rv_level)
        waitFor("levels") { (levels.adapter?.itemCount ?: 0) > 0 }
        assertTrue(rows(levels).isNotEmpty())
    }
}
