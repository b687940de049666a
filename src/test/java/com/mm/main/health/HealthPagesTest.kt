/*
 * Checks the metric pages that the Health tab opens, against records stored on the StubServer for
 * an account logged in per test. Pages come either through HealthKit.indexPage, which starts the
 * /health/index route with a metric type and selects a day, week or month tab, or through page,
 * which hosts a single BaseHealthFragment in a plain screen. Entry screens for weight, blood
 * pressure and the step goal are driven through their own controls. Their effect is read back from
 * the page or straight from the server with HealthKit.post. Results arrive asynchronously, so
 * checks poll with waitFor.
 */
package com.mm.main.health

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mm.components.chart.sport.SportDetailLineChart
import com.mm.components.scale.ScaleView
import com.mm.main.health.HealthKit.host
import com.mm.main.health.HealthKit.open
import com.mm.main.health.HealthKit.rows
import com.mm.main.health.blood.BloodPressureEditActivity
import com.mm.main.health.record.HealthRecordDetailActivity
import com.mm.main.health.sleep.SleepClockActivity
import com.mm.main.health.sport.SportDetailActivity
import com.mm.main.health.weight.WeightFragment
import com.mm.main.health.weight.WeightTargetActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import com.mm.main.health.sport.SportRecordActivity
import com.mm.main.health.step.StepTargetActivity
import com.mm.main.health.HealthKit.records
import com.mm.main.health.HealthKit.waitFor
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
        /**
         * One server for the class; each test keeps its data apart with its own account number.
         */
        @BeforeClass @JvmStatic fun up() = HealthKit.start()
        @AfterClass @JvmStatic fun down() = HealthKit.stop()
    }

    /** Today's local midnight plus the given minutes. */
    private fun today(minutes: Int) = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis + minutes * 60_000L

    /**
     * Stores one record per value at 00:10, 00:11 and so on today, so values(m, "heart", 60, 90)
     * gives two heart readings one minute apart, both inside today's day, week and month.
     */
    private fun values(mobile: String, metric: String, vararg v: Int) =
        records(mobile, metric, *v.mapIndexed { i, x -> mapOf("start" to today(10 + i), "value" to x) }.toTypedArray())

    /** A metric page as the pager makes it: range type 0 day, 1 week, 2 month. */
    private fun <F : Fragment> page(type: Int, clz: Class<F>) = host(BaseHealthFragment.newInstance(type, clz)).requireView()

    /**
     * Throws when the id is not found under this view.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun heartHrvStressSpo2AndSleepShowTheStoredRecordsAndReloadForAnotherDate() {
        val m = "13700000031"
        HealthKit.login(m)
        // Two readings per metric fix the week figures checked below: heart (60 + 90) / 2 = 75
        // with range 60~90, stress (20 + 40) / 2 = 30 with range 20–40, spo2 (95 + 99) / 2 = 97.
        values(m, "heart", 60, 90)
        values(m, "hrv", 40, 60)
        values(m, "stress", 20, 40)
        values(m, "spo2", 95, 99)
        // Sleep runs 23:00 yesterday to 01:00 as type 3 and 01:00 to 07:00 as type 2: 120 + 360 =
        // 480 minutes, which the day page shows as 8 hours 0 minutes.
        records(m, "sleep", mapOf("start" to today(-60), "end" to today(60), "type" to 3),
            mapOf("start" to today(60), "end" to today(7 * 60), "type" to 2))

        // Type 103 on tab 1 opens the heart page on its week view.
        val heart = HealthKit.indexPage(103, 1)
        waitFor("heart week") { heart.text(R.id.heart_tv_average) == "75" }
        assertEquals("60~90", heart.text(R.id.heart_tv_range))
        // The previous week holds no readings, shown as "--"; this also proves the page reloads
        // for the new date range.
        heart.findViewById<View>(R.id.iv_pre_date).performClick()
        waitFor("the week before: no records") { heart.text(R.id.heart_tv_average) == "--" }

        val hrv = HealthKit.indexPage(104, 1)
        // The hrv range text uses an en dash and the ms unit; the stress range below has no unit.
        waitFor("hrv week") { hrv.text(R.id.hrv_tv_extremum) == "Range 40–60 ms" }

        val stress = HealthKit.indexPage(105, 1)
        waitFor("stress week") { stress.text(R.id.pressure_tv_analyze_average) == "30" }
        assertEquals("Range 20–40", stress.text(R.id.pressure_tv_analyze_miax))

        val spo2 = HealthKit.indexPage(106, 1)
        waitFor("spo2 week") { spo2.text(R.id.oxygen_tv_average) == "97%" }

        // Tab 0 is the day view; last night's sleep counts toward today.
        val sleep = HealthKit.indexPage(102, 0)
        waitFor("last night") { sleep.text(R.id.sleep_tv_select_hour) == "8" }
        assertEquals("0", sleep.text(R.id.sleep_tv_select_minute))
    }

    @Test
    fun sportChartsRecordsAndDetailStepsAndTheStepGoal() {
        val m = "13700000041"
        val token = HealthKit.login(m)
        // One session of sportType 2 from 08:00 to 08:30 with 200 kcal; the heart reading at 08:10
        // falls inside it and later feeds the detail chart.
        records(m, "sport", mapOf("start" to today(8 * 60), "end" to today(8 * 60 + 30), "sportType" to 2,
            "duration" to 1800, "kcal" to 200, "count" to 3000))
        records(m, "heart", mapOf("start" to today(8 * 60 + 10), "value" to 120))
        // The 09:00 step record gives today's 4200 steps on the step page.
        records(m, "step", mapOf("start" to today(9 * 60), "steps" to 4200, "distance" to 3000))

        val sport = HealthKit.indexPage(107, 0)
        val stats = sport.findViewById<RecyclerView>(R.id.sport_rv_statistical)
        // On the day tab the sport statistics list has three rows, one of which shows the 30
        // minutes.
        waitFor("sport week totals") { (stats.adapter?.itemCount ?: 0) == 3 }
        assertEquals(true, rows(stats).any { "30" in it })

        val records = open("/health/sport/record", SportRecordActivity::class.java)
        waitFor("sport totals") { records.findViewById<TextView>(R.id.record_tv_total_count).text == "1" }
        assertEquals("200", records.findViewById<TextView>(R.id.record_tv_total_koal).text)
        // Reads the record id from the server's /sport/record reply, data[0].recordList[0].id,
        // which is the single session stored above.
        val id = HealthKit.post("/sport/record", emptyMap<String, Any>(), token)["data"].asJsonArray[0].asJsonObject["recordList"]
            .asJsonArray[0].asJsonObject["id"].asInt
        // open puts Int values as Int extras and every other value as a string.
        val detail = open("/health/sport/detail", SportDetailActivity::class.java, mapOf("KEY_SPORT_DETAIL_ID" to id, "KEY_SPORT_DETAIL_TYPE" to 2))
        // The detail screen shows kilocalories with one decimal, 200 as "200.0".
        waitFor("sport detail") { detail.findViewById<TextView>(R.id.detail_tv_koal).text == "200.0" }
        // Laying out the info list binds its rows, including the line chart; its first point is
        // the 120 heart reading taken inside the session.
        rows(detail.findViewById(R.id.detail_rv_info))
        assertEquals(120f, detail.findViewById<SportDetailLineChart>(R.id.info_lc_chart).data.getDataSetByIndex(0).getEntryForIndex(0).y, 0f)

        val steps = HealthKit.indexPage(109, 1)
        waitFor("step week") { steps.text(R.id.step_tv_tatal) == "4200" }
        val goal = open("/health/step/target", StepTargetActivity::class.java)
        // setNowIndex moves the ruler to 12000 without a scroll; saving then finishes the screen.
        goal.findViewById<ScaleView>(R.id.target_sv_value).setNowIndex(12000)
        goal.findViewById<View>(R.id.target_tv_save).performClick()
        waitFor("goal saved") { goal.isFinishing }
        // The goal is checked on the server, not on screen: today's step data for period type 0
        // reports targetStep 12000.
        val day = HealthKit.post("/health/step/data", mapOf("start" to today(0), "end" to today(0), "periodType" to 0), token)
        assertEquals(12000, day["data"].asJsonObject["analyzeData"].asJsonObject["targetStep"].asInt)
    }

    @Test
    fun sportSharesFollowThePeriodShown() {
        val m = "13700000042"
        HealthKit.login(m)
        // A single session today gives one share row on the day tab; the day before has none, so
        // the list must follow the shown period.
        records(m, "sport", mapOf("start" to today(8 * 60), "end" to today(8 * 60 + 30), "sportType" to 2, "duration" to 1800))
        val sport = HealthKit.indexPage(107, 0)
        val shares = sport.findViewById<RecyclerView>(R.id.sport_rv_proportion)
        waitFor("this period's share") { shares.adapter?.itemCount == 1 }
        sport.findViewById<View>(R.id.iv_pre_date).performClick()
        waitFor("the period before: no shares") { shares.adapter?.itemCount == 0 }
    }

    /** The weight entry screen as the weight page's input button opens it, saved at the given weight. */
    private fun enterWeight(page: View, kg: Int) {
        // The entry screen is built from the intent the input button started, which also checks
        // that the button targets HealthRecordDetailActivity.
        page.findViewById<View>(R.id.weight_tv_input).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(HealthRecordDetailActivity::class.java.name, intent.component!!.className)
        val entry = org.robolectric.Robolectric.buildActivity(HealthRecordDetailActivity::class.java, intent).setup().get()
        // The ruler is set in whole kilograms; the page shows one decimal, 70 as "70.0".
        entry.findViewById<ScaleView>(R.id.detail_sv_weight).setNowIndex(kg)
        // common_tv_right is the save action; waitFor then waits for the screen to finish.
        entry.findViewById<View>(R.id.common_tv_right).performClick()
        waitFor("weight saved") { entry.isFinishing }
    }

    @Test
    fun weightEnteredByHandThenChangedAndTheTargetPage() {
        HealthKit.login("13700000051")
        // A fresh page is built after each entry, so the test reads a newly loaded value instead
        // of relying on the old page to refresh.
        var day = page(0, WeightFragment::class.java)
        enterWeight(day, 70)
        day = page(0, WeightFragment::class.java)
        waitFor("today's weight") { day.text(R.id.weight_tv_value) == "70.0" }
        // A second entry on the same day replaces the shown weight: 68.0, not 70.0.
        enterWeight(day, 68)
        day = page(0, WeightFragment::class.java)
        waitFor("changed weight") { day.text(R.id.weight_tv_value) == "68.0" }

        day.findViewById<View>(R.id.weight_tv_target_setting).performClick()
        // The target screen is opened by its route; open asserts that the route resolves to
        // WeightTargetActivity.
        open("/health/weight/target", WeightTargetActivity::class.java)
    }

    /** Drags a ruler of the screen where it shows, through the window, from the value it reads to the given one. */
    private fun drag(screen: android.app.Activity, ruler: Int, value: Int, to: Int) {
        // The events go to the decor view, so the ruler's vertical centre is taken in window
        // coordinates for them to land on it.
        val at = IntArray(2).also { screen.findViewById<View>(ruler).getLocationInWindow(it) }
        val y = at[1] + screen.findViewById<View>(ruler).height / 2f
        // Each unit is 8 density-scaled pixels, plus 2 pixels in the direction of travel; the
        // finger moves by -dx, so a lower target drags right. At density 1, 120 to 96 gives dx =
        // -24 * 8 - 2 = -194 and the finger goes from 540 to 734.
        val dx = (to - value) * 8 * screen.resources.displayMetrics.density + if (to > value) 2 else -2
        // Every event uses time 0 and meta state 0; down, move and up at the same y make one
        // horizontal drag.
        fun touch(action: Int, x: Float) = screen.window.decorView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0))
        touch(android.view.MotionEvent.ACTION_DOWN, 540f)
        touch(android.view.MotionEvent.ACTION_MOVE, 540f - dx)
        touch(android.view.MotionEvent.ACTION_UP, 540f - dx)
    }

    @Test
    fun bloodPressureEnteredByHandOnThreeLabelledRulersThatShowOnTheScreen() {
        HealthKit.login("13700000081")
        // The blood pressure week view (101) is kept so it can be read again after the save.
        val week = HealthKit.indexPage(101, 1)
        week.findViewById<View>(R.id.tv_manual_input).performClick()
        val entry = org.robolectric.Robolectric.buildActivity(BloodPressureEditActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        // Lays the decor view out at 1080 by 1920 so the window positions and heights checked
        // below exist.
        HealthKit.layout(entry.window.decorView)
        val rulers = listOf(R.id.detail_sv_high to R.string.str_rule_blood_high, R.id.detail_sv_low to R.string.str_rule_blood_low,
            R.id.detail_sv_pluse to R.string.str_rule_pluse_unit)
        // Each ruler must have a height, end within the 1920-pixel screen, and follow a TextView
        // in its parent that carries its label string.
        for ((id, label) in rulers) {
            val ruler = entry.findViewById<View>(id)
            val at = IntArray(2).also { ruler.getLocationInWindow(it) }
            assertEquals("ruler at ${at[1]}, ${ruler.height} high", true, ruler.height > 0 && at[1] + ruler.height <= 1920)
            val parent = ruler.parent as android.view.ViewGroup
            assertEquals(entry.getString(label), (parent.getChildAt(parent.indexOfChild(ruler) - 1) as TextView).text.toString())
        }
        // 96 over 112 (from 120/80): the app says so and no loading stays.
        drag(entry, R.id.detail_sv_high, 120, 96)
        drag(entry, R.id.detail_sv_low, 80, 112)
        drag(entry, R.id.detail_sv_pluse, 80, 64)
        // The value texts follow the drags: high 96, low 112, pulse 64 from 80.
        assertEquals(listOf("96", "112", "64"), listOf(R.id.detail_tv_high_value, R.id.detail_tv_low_value, R.id.detail_tv_pluse_value).map { entry.findViewById<TextView>(it).text.toString() })
        entry.findViewById<View>(R.id.common_tv_right).performClick()
        // Idling runs the work the save click posted, so the toast is already shown when read.
        HealthKit.idle()
        assertEquals(entry.getString(R.string.str_input_error), ShadowToast.getTextOfLatestToast())
        assertEquals(false, entry.mLoadingDialog.isShowing)
        // Then 128 over 76 is saved and the week shows it.
        drag(entry, R.id.detail_sv_high, 96, 128)
        drag(entry, R.id.detail_sv_low, 112, 76)
        entry.findViewById<View>(R.id.common_tv_right).performClick()
        waitFor("saved") { entry.isFinishing }
        // The week average is the single saved reading, 128/76 mmHg, with the pulse of 64 left
        // from the first drags.
        waitFor("week analysis") { week.text(R.id.tv_average_pressure) == "128/76 mmHg" }
        assertEquals("64", week.text(R.id.tv_average_pulse))
    }

    @Test
    fun sleepClockPlaysTheServersSongsWithACountdown() {
        HealthKit.login("13700000061")
        // The clock loads its song list from the server; the title shows the first song's name
        // once it arrives.
        val clock = open("/health/sleep/clock", SleepClockActivity::class.java)
        val title = clock.findViewById<TextView>(R.id.clock_tv_music)
        waitFor("song list") { title.text.isNotEmpty() }
        // The list is fetched again with the app's stored token, so the names are compared against
        // the same server data.
        val songs = HealthKit.post("/health/sleep/song", emptyMap<String, Any>(), com.mm.common.mmkv.MmkvUtils.getString("MK_TOKEN"))["data"].asJsonArray
        assertEquals(songs[0].asJsonObject["name"].asString, title.text.toString())
        // Each song URL is registered with ShadowMediaPlayer at 600000 ms, which gives the shadow
        // player media to prepare and play for those sources.
        songs.forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.asJsonObject["url"].asString), ShadowMediaPlayer.MediaInfo(600_000, 0)) }

        // The next song plays: the button turns to pause.
        clock.findViewById<View>(R.id.clock_iv_next).performClick()
        assertEquals(songs[1].asJsonObject["name"].asString, title.text.toString())
        val play = clock.findViewById<android.widget.ImageView>(R.id.clock_iv_play)
        // createdFromResId tells which drawable the play button now shows.
        assertEquals(R.drawable.ic_music_pause, shadowOf(play.drawable).createdFromResId)

        // A 5-minute countdown from the sheet, then it runs.
        clock.findViewById<View>(R.id.clock_iv_music_countdown).performClick()
        // Idling lets the countdown sheet's popup show before it is read.
        ShadowLooper.idleMainLooper()
        val sheet = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // Item 1 of the sheet's list is the five-minute choice, as the assertion below confirms.
        sheet.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.bottom_rv_list).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        sheet.findViewById<View>(R.id.bottom_tv_confrim).performClick()
        val countdown = clock.findViewById<TextView>(R.id.clock_tv_music_countdown)
        assertEquals("5 min left", countdown.text.toString())
        // Advancing the main looper by 2 seconds runs the timer: 5:00 less 2 s reads 04:58, so
        // only the 04:5 prefix is checked.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(true, countdown.text.startsWith("04:5"))
    }
}
