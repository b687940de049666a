package com.mm.main.health

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mm.main.health.HealthKit.host
import com.mm.main.health.HealthKit.records
import com.mm.main.health.HealthKit.waitFor
import com.mm.main.health.heart.HeartFragment
import com.mm.main.health.hrv.HrvFragment
import com.mm.main.health.pressure.PressureFragment
import com.mm.main.health.sleep.SleepFragment
import com.mm.wears.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HealthPagesTest {
    companion object {
        @BeforeClass @JvmStatic fun up() = HealthKit.start()
        @AfterClass @JvmStatic fun down() = HealthKit.stop()
    }

    /** Today's local midnight plus the given minutes. */
    private fun today(minutes: Int) = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis + minutes * 60_000L

    private fun values(mobile: String, metric: String, vararg v: Int) =
        records(mobile, metric, *v.mapIndexed { i, x -> mapOf("start" to today(10 + i), "value" to x) }.toTypedArray())

    /** A metric page as the pager makes it: range type 0 day, 1 week, 2 month. */
    private fun <F : Fragment> page(type: Int, clz: Class<F>) = host(BaseHealthFragment.newInstance(type, clz)).requireView()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun heartHrvStressAndSleepShowTheStoredRecordsAndReloadForAnotherDate() {
        val m = "13700000031"
        HealthKit.login(m)
        values(m, "heart", 60, 90)
        values(m, "hrv", 40, 60)
        values(m, "stress", 20, 40)
        records(m, "sleep", mapOf("start" to today(-60), "end" to today(60), "type" to 3),
            mapOf("start" to today(60), "end" to today(7 * 60), "type" to 2))

        val heart = page(1, HeartFragment::class.java)
        waitFor("heart week") { heart.text(R.id.heart_tv_average) == "75" }
        assertEquals("60~90", heart.text(R.id.heart_tv_range))
        heart.findViewById<View>(R.id.iv_pre_date).performClick()
        waitFor("the week before: no records") { heart.text(R.id.heart_tv_average) == "--" }

        val hrv = page(1, HrvFragment::class.java)
        waitFor("hrv week") { hrv.text(R.id.hrv_tv_extremum) == "Range 40–60 ms" }

        val stress = page(1, PressureFragment::class.java)
        waitFor("stress week") { stress.text(R.id.pressure_tv_analyze_average) == "30" }
        assertEquals("Range 20–40", stress.text(R.id.pressure_tv_analyze_miax))

        val sleep = page(0, SleepFragment::class.java)
        waitFor("last night") { sleep.text(R.id.sleep_tv_select_hour) == "8" }
        assertEquals("0", sleep.text(R.id.sleep_tv_select_minute))
    }
}
