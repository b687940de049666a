/*
 * Shows a month calendar that slides up from the bottom of the screen, in which the user picks a
 * date no later than today. showDialog shows the popup, scrolls the calendar to a given date and
 * registers a callback. initListener routes every CalendarView event to this class. Arrow clicks
 * move between months, and each month change rewrites the header. A user click on a permitted date
 * dismisses the popup and passes the Calendar to the callback.
 */
package com.mm.components.calendar

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.mm.components.R
import com.mm.components.dialog.BaseDialog
import java.util.Date
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class CalendarDialog(context: Context) : BaseDialog(context), View.OnClickListener,
    CalendarView.OnCalendarInterceptListener, CalendarView.OnMonthChangeListener, CalendarView.OnCalendarSelectListener {

    private lateinit var mIvPreCalendar: ImageView
    private lateinit var mCalendarView: CalendarView
    private lateinit var mTvCurCalendar: TextView
    private lateinit var mIvNextCalendar: ImageView


    // 记录日历当前的年份、月份
    private var mCurYear: Int = 0
    private var mCurMonth: Int = 0


    /**
     * Lateinit: a user date click before setOnDialogCalendarSelectListener runs would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnDialogCalendarSelectListener: OnDialogCalendarSelectListener

    override fun getLayoutId(): Int {
        return R.layout.component_dialog_calendar
    }

    override fun onCreateShowAnimation(): Animation? {
        // Slides the popup up from the bottom over 300 milliseconds when it is shown.
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow()
                .apply { setDuration(300) }
    }

    override fun initData() {
        initCalendarScheme()
    }

    override fun initListener() {
        mIvPreCalendar.setOnClickListener(this)
        mIvNextCalendar.setOnClickListener(this)

        mCalendarView.setOnCalendarInterceptListener(this)
        mCalendarView.setOnMonthChangeListener(this)
        mCalendarView.setOnCalendarSelectListener(this)
    }

    override fun initView() {
        mCalendarView = findViewById(R.id.cv_calendar)
        mCalendarView.setMonthView(SingleMonthView::class.java)
        mTvCurCalendar = findViewById(R.id.tv_cur_calendar)
        mIvPreCalendar = findViewById(R.id.iv_pre_calendar)
        mIvNextCalendar = findViewById(R.id.iv_next_calendar)
    }

    private fun initCalendarScheme() {
        mCurYear = mCalendarView.curYear
        mCurMonth = mCalendarView.curMonth
    }

    private fun getSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        Calendar().run {
            this.year = year
            this.month = month
            this.day = day
            return this
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_pre_calendar -> {
                // Animated move to the previous month; the resulting month change reaches
                // onMonthChange, which rewrites the header.
                mCalendarView.scrollToPre(true)
            }
            R.id.iv_next_calendar -> {
                mCalendarView.scrollToNext(true)
            }
        }
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }

    /**
     * Returns true only for dates after today. A null calendar throws.
     */
    override fun onCalendarIntercept(calendar: Calendar?): Boolean {
        // Example: with today at month 5 day 10 of the current year, day 11 of month 5 or any day
        // of month 6 returns true, while day 30 of month 4 returns false.
        return calendar!!.run {
            // 拦截晚于今天的日期：年份大于当前，或同年且月份大于当前，或同年同月且日期大于当前
            year > mCalendarView.curYear ||
                    (year == mCalendarView.curYear && month > mCalendarView.curMonth) ||
                    (year == mCalendarView.curYear && month == mCalendarView.curMonth && day > mCalendarView.curDay)
        }
    }

    override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
    }

    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        // Only user clicks close the popup and report the date; calls with isClick false leave it
        // open.
        if (isClick) {
            dismiss()
            mOnDialogCalendarSelectListener.onCalendarSelect(calendar)
        }
    }

    override fun onMonthChange(year: Int, month: Int) {
        // The resource is formatted with two arguments, year first and month second.
        context.getString(R.string.str_date_format_month).run {
            String.format(this, year, month)
        }.apply {
            mTvCurCalendar.text = this
        }
    }

    /**
     * 设置当前时间date到日历
     */
    fun setCurDate(date: Date) {
        // The header is filled directly from the date with the year-month pattern and is not left
        // to the month-change callback.
        mTvCurCalendar.text = formatMonth(date)
        com.mm.common.util.DateUtils.getYearMonthDay(date).run {
            // Elements 0, 1 and 2 of the returned array are passed as year, month and day.
            mCalendarView.scrollToCalendar(this[0], this[1], this[2])
        }
    }


    private fun formatMonth(date: Date): String {
        return TimeUtils.date2String(date, context.getString(R.string.str_date_pattren_ym))
    }

    companion object {
        fun showDialog(context: Context, date: Date, onDialogCalendarSelectListener: OnDialogCalendarSelectListener) {
            CalendarDialog(context).run {
                // 弹窗方向
                setPopupGravity(Gravity.BOTTOM)
                showPopupWindow()
                // 设置当前日期及选择监听
                setCurDate(date)
                setOnDialogCalendarSelectListener(onDialogCalendarSelectListener)
            }
        }
    }

    interface OnDialogCalendarSelectListener {
        fun onCalendarSelect(calendar: Calendar?)
    }

    fun setOnDialogCalendarSelectListener(onDialogCalendarSelectListener: OnDialogCalendarSelectListener) {
        mOnDialogCalendarSelectListener = onDialogCalendarSelectListener
    }
}
