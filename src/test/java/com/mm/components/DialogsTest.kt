/*
 * Shows the component library's popup dialogs and pickers in a Robolectric activity, taps their
 * views and checks what each listener receives. Each dialog opens through its showDialog
 * companion. The helpers run the main looper, then read views from the latest popup window, tap
 * list rows by adapter position, or send a down, move and up drag. In the first test all listeners
 * append to one list, so its order also shows that each dialog answered before the next one
 * opened.
 */
package com.mm.components

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.Calendar
import com.mm.components.calendar.CalendarDialog
import com.mm.components.choose.CommonChooseDialog
import com.mm.components.common.ConfirmDialog
import com.mm.components.date.DateDialog
import com.mm.components.height.HeightPickerView
import com.mm.components.month.MonthChooseDialog
import com.mm.components.scale.ScaleView
import com.mm.components.sheet.BottomSheetBean
import com.mm.components.sheet.BottomSheetDialog
import com.mm.components.sheet.WeekRemindDialog
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own set-up activity to host
     * its dialogs.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Idles the main looper first so a dialog shown just before has posted its popup. Only the
     * most recent popup window is searched; views in an earlier popup are not found.
     */
    private fun <T : View> popup(id: Int): T {
        ShadowLooper.idleMainLooper()
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(id)
    }

    private fun tapRow(listId: Int, position: Int) {
        // The holder at that position must already be bound; the !! fails the test if the row is
        // missing.
        popup<RecyclerView>(listId).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Sends a down at (100, 100), then a move and an up both at (100 + dx, 100 + dy), 20 and 40 ms
     * later. k is 0 only for the down, so the whole offset comes in one step.
     */
    private fun View.drag(dx: Float, dy: Float) {
        val t = SystemClock.uptimeMillis()
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            val k = if (i == 0) 0f else 1f
            dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100 + dx * k, 100 + dy * k, 0))
        }
    }

    private val ymd = SimpleDateFormat("yyyy-MM-dd")

    @Test
    fun confirmAndChoiceDialogsReturnWhatWasTapped() {
        val taps = mutableListOf<String>()
        ConfirmDialog.showDialog(activity, ConfirmDialog.CONFIRM_DELETE, object : ConfirmDialog.OnClickListener {
            override fun onClickConfirm() { taps += "confirm" }
            override fun onClickCancel() { taps += "cancel" }
        })
        // The CONFIRM_DELETE type must put the delete-confirm string on the confirm button.
        assertEquals(activity.getString(R.string.str_delete_confirm), popup<android.widget.TextView>(R.id.tv_confirm).text)
        popup<View>(R.id.tv_confirm).performClick()

        CommonChooseDialog.showDialog(activity, activity.window.decorView, mutableListOf("Edit", "Delete"),
            object : CommonChooseDialog.OnClickMenuListener {
                override fun onMenuClick(position: Int) { taps += "menu $position" }
            })
        // Row 1 holds "Delete"; the listener must receive the position 1, not the text.
        tapRow(R.id.choose_rv, 1)

        val days = listOf(BottomSheetBean(0, "Every day", false), BottomSheetBean(1, "Mon", false), BottomSheetBean(3, "Wed", false))
        WeekRemindDialog.showDialog(activity, "Repeat", days, object : WeekRemindDialog.OnBottomSheetClickListener {
            override fun onClickSheetConfirm(bottomSelectedList: MutableList<BottomSheetBean>) { taps += bottomSelectedList.joinToString { it.title } }
            override fun onClickSheetCancel() {}
        })
        // Rows 1 and 2 are Mon and Wed. The confirm must pass exactly those two, in row order, so
        // the joined titles read "Mon, Wed" without "Every day".
        tapRow(R.id.bottom_rv_list, 1)
        tapRow(R.id.bottom_rv_list, 2)
        popup<View>(R.id.bottom_tv_confrim).performClick()

        val units = listOf(BottomSheetBean(0, "kg", true), BottomSheetBean(1, "lb", false))
        BottomSheetDialog.showDialog(activity, "Unit", units, true, object : BottomSheetDialog.OnBottomSheetClickListener {
            override fun onClickSheetConfirm(bottomSelectedList: MutableList<BottomSheetBean>) { taps += bottomSelectedList.single().title }
            override fun onClickSheetCancel() {}
        })
        // kg starts selected. Tapping lb must replace it, because the listener's single() throws
        // if both stay selected.
        tapRow(R.id.bottom_rv_list, 1)
        popup<View>(R.id.bottom_tv_confrim).performClick()

        // Any missing or extra listener call changes this list, and so does any change in the
        // order of the calls.
        assertEquals(listOf("confirm", "menu 1", "Mon, Wed", "lb"), taps)
    }

    @Test
    fun dateDialogsReturnTheChosenDate() {
        var picked = ""
        CalendarDialog.showDialog(activity, ymd.parse("2024-03-15")!!, object : CalendarDialog.OnDialogCalendarSelectListener {
            override fun onCalendarSelect(calendar: Calendar?) { picked = "${calendar!!.year}-${calendar.month}-${calendar.day}" }
        })
        // March 2024 starts on a Friday: the first row is Feb 25 - Mar 2, so row 2, column 3 is Mar 6.
        val month = popup<View>(R.id.cv_calendar).let { (it as android.view.ViewGroup).getChildAt(1) }
        // Because drag starts at 100 px, subtracting 100 makes the move and up land at 3.5 column
        // widths and 1.5 row heights. That is the centre of the fourth column in the second row of
        // a seven-column, six-row month.
        month.drag(month.width / 7f * 3.5f - 100, month.height / 6f * 1.5f - 100)
        assertEquals("2024-3-6", picked)

        MonthChooseDialog.showDialog(activity, ymd.parse("2023-01-10")!!, object : MonthChooseDialog.OnDialogCalendarSelectListener {
            override fun onMonthSelect(date: Date) { picked = ymd.format(date) }
        })
        // Moves the year on from 2023 to 2024.
        popup<View>(R.id.iv_next_calendar).performClick()
        // Row 4 is the fifth month, so the listener receives the first day of May 2024.
        tapRow(R.id.rv_calendar, 4)
        assertEquals("2024-05-01", picked)

        var time = 0L
        val day = ymd.parse("2024-02-29")!!
        DateDialog.showDialog(activity, DateDialog.dayType, day, object : DateDialog.OnDialogDateSelectListener {
            override fun onDateSelect(type: Int, timeStamp: Long) { time = timeStamp }
        })
        // Confirming without scrolling must return the starting day's own timestamp, a leap day
        // here, to the millisecond.
        popup<View>(R.id.tv_confirm).performClick()
        assertEquals(day.time, time)
    }

    @Test
    fun pickersReturnTheChosenValue() {
        val height = HeightPickerView(activity)
        activity.setContentView(height)
        ShadowLooper.idleMainLooper()
        // Set after the view is attached and the looper has idled, so the wheels have their data
        // before a value is chosen.
        height.setSelectedHeight("165")
        // Dragging the centimetre wheel up by two rows moves on two items.
        val cm = height.findViewById<View>(R.id.height_pv_cm)
        // Each row is a fifth of the wheel's height, so moving up two rows from 165 must give 167.
        cm.drag(0f, -cm.height / 5f * 2)
        assertEquals("167", height.getSelectedHeight())

        var value = 0.0
        val scale = ScaleView(activity).apply {
            setMinIndex(20.0)
            setMaxIndex(150.0)
            setOnScaleChangeListener { value = it }
            // Set after the listener is attached, so the listener reports the starting 60 at once.
            setNowIndex(60)
        }
        assertEquals(60.0, value, 0.0)
        // Dragging left by ten ticks adds ten steps of 0.1 kg.
        scale.drag(-80 * activity.resources.displayMetrics.density - 1, 0f)
        assertEquals(61.0, value, 1e-9)
    }
}
