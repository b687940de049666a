/*
 * Drives a date navigation bar that shows one period at a time: a single day, a seven-day span
 * ending on the current date, a month, or a year, chosen by a type code from 0 to 3. The arrow
 * buttons step the period back or forward, and tapping the label opens a calendar dialog or a
 * month picker. Every change goes through one of the format helpers, which rewrites the label and
 * the shared start and end strings together, and then notifies the listener. init must run before
 * any click or getter, because the current date and both range strings are lateinit.
 */
package com.mm.components.guide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.mm.common.util.DateUtils
import com.haibin.calendarview.Calendar
import com.mm.components.R
import com.mm.components.calendar.CalendarDialog
import com.mm.components.month.MonthChooseDialog
import java.util.Date

class TimeGuideView : LinearLayout, View.OnClickListener, CalendarDialog.OnDialogCalendarSelectListener,
    MonthChooseDialog.OnDialogCalendarSelectListener {

    private lateinit var mIvPreDate: ImageView
    private lateinit var mTvCurDate: TextView
    private lateinit var mIvDateDown: ImageView
    private lateinit var mIvNextDate: ImageView
    private lateinit var mTvInfoDate: TextView

    private lateinit var mContext: Context
    private var mOnClickGuideListener: OnClickGuideListener? = null

    private lateinit var mCurDate: Date
    /**
     * Type code: 0 is a single day, 1 is a span ending at mCurDate, 2 is a month and 3 is a year.
     * Any other value matches no branch in this class, so nothing is formatted.
     */
    private var mCurType: Int = 0
    /**
     * Set only by the format helpers, always together with mEndDate. The parts from
     * DateUtils.getYearMonthDay are joined with hyphens and no zero padding.
     */
    private lateinit var mStartDate: String
    private lateinit var mEndDate: String

    constructor(context: Context?) : super(context) {
        mContext = getContext()
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs) {
        mContext = getContext()
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        mContext = getContext()
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.component_view_time_guide, this)
        mIvPreDate = findViewById(R.id.iv_pre_date)
        mTvCurDate = findViewById(R.id.tv_cur_date)
        mIvDateDown = findViewById(R.id.iv_date_down)
        mIvNextDate = findViewById(R.id.iv_next_date)
        mTvInfoDate = findViewById(R.id.tv_info_date)

        mIvPreDate.setOnClickListener(this)
        mTvCurDate.setOnClickListener(this)
        // mIvDateDown gets no listener, so tapping the arrow icon does nothing.
        mIvNextDate.setOnClickListener(this)
    }

    /**
     * Sets up the first period without calling the listener. If type is outside 0 to 3, the label
     * and range strings stay unset, and getStartDate would then throw for an uninitialized
     * lateinit property.
     */
    fun init(type: Int, date: Date) {
        mCurType = type
        mCurDate = date
        when (mCurType) {
            1 -> {
                val beginDate = DateUtils.getPreDate(mCurDate, 6)
                // The span starts six days before mCurDate, so both ends are counted in the range.
                mTvCurDate.text = formatIntervalDate(beginDate, mCurDate)
            }
            3 -> {
                // 年 不使用点击事件
                mIvDateDown.visibility = View.INVISIBLE
                mTvCurDate.text = formatYear(mCurDate)
                // Making the label unclickable is what stops the year type from reaching
                // showCalendar, whose else branch would otherwise open the day calendar.
                mTvCurDate.isClickable = false
            }
            0 -> {
                mTvCurDate.text = formatDate(mCurDate)
            }
            2 -> {
                mTvCurDate.text = formatMonth(mCurDate)
            }
        }
    }

    /**
     * Exposes the extra info text view so callers can fill it themselves. This class never writes
     * to it.
     */
    val selectTimeView: TextView
        get() = mTvInfoDate

    private fun formatDate(date: Date): String { // 单天
        val dValue = DateUtils.getYearMonthDay(date)
        // For example, the values 2024, 3 and 5 give "2024-3-5". A single day has the same start
        // and end.
        mStartDate = "" + dValue[0] + "-" + dValue[1] + "-" + dValue[2]
        mEndDate = mStartDate
        return TimeUtils.date2String(date, mContext.getString(R.string.str_date_pattren_ymd))
    }

    private fun formatIntervalDate(beginDate: Date, endDate: Date): String { // 周
        var dValue = DateUtils.getYearMonthDay(beginDate)
        mStartDate = "" + dValue[0] + "-" + dValue[1] + "-" + dValue[2]
        dValue = DateUtils.getYearMonthDay(endDate)
        mEndDate = "" + dValue[0] + "-" + dValue[1] + "-" + dValue[2]
        return String.format(
            mContext.getString(R.string.str_date_and), TimeUtils.date2String(beginDate, mContext.getString(R.string.str_date_pattren_ymd)),
            TimeUtils.date2String(endDate, mContext.getString(R.string.str_date_pattren_ymd))
        )
    }

    private fun formatMonth(date: Date): String { // 月
        val dValue = DateUtils.getYearMonthDay(date)
        // A month covers day 1 through DateUtils.getDaysInMonth. For example, a month with 30 days
        // gives a start of "2024-4-1" and an end of "2024-4-30".
        mStartDate = "" + dValue[0] + "-" + dValue[1] + "-1"
        mEndDate = "" + dValue[0] + "-" + dValue[1] + "-" + DateUtils.getDaysInMonth(date)
        return TimeUtils.date2String(date, mContext.getString(R.string.str_date_pattren_ym))
    }

    private fun formatYear(date: Date): String { // 年
        // For a year, the start and end are only the year number, such as "2024", with no month or
        // day.
        mStartDate = DateUtils.getYearMonthDay(date)[0].toString()
        mEndDate = mStartDate
        return TimeUtils.date2String(date, mContext.getString(R.string.str_date_pattren_year))
    }

    fun getStartDate(): String {
        return mStartDate
    }

    fun getEndDate(): String {
        return mEndDate
    }

    /**
     * Type 2 opens the month picker and every other type opens the day calendar. Each dialog
     * reports back through onMonthSelect or onCalendarSelect.
     */
    private fun showCalendar() {
        when (mCurType) {
            2 -> {
                MonthChooseDialog.showDialog(mContext, mCurDate, this)
            }
            else -> {
                CalendarDialog.showDialog(mContext, mCurDate, this)
            }
        }
    }

    private fun showPreDate() {
        when (mCurType) {
            0 -> {
                mCurDate = DateUtils.getPreDate(mCurDate, 1)
                mTvCurDate.text = formatDate(mCurDate)
            }
            1 -> {
                // The span type also moves by one day, so the seven-day window slides by a day
                // instead of jumping a full week.
                mCurDate = DateUtils.getPreDate(mCurDate, 1)
                val beginDate = DateUtils.getPreDate(mCurDate, 6)
                mTvCurDate.text = formatIntervalDate(beginDate, mCurDate)
            }
            2 -> {
                mCurDate = DateUtils.getPreMonth(mCurDate, 1)
                mTvCurDate.text = formatMonth(mCurDate)
            }
            3 -> {
                mCurDate = DateUtils.getPreYear(mCurDate, 1)
                mTvCurDate.text = formatYear(mCurDate)
            }
        }
        // The listener runs after the label and range strings are updated, so it can read
        // getStartDate and getEndDate for the new period.
        if (mOnClickGuideListener != null) mOnClickGuideListener!!.onDateChanged(mCurType, mCurDate)
    }

    private fun showNextDate() {
        when (mCurType) {
            0 -> {
                mCurDate = DateUtils.getNextDate(mCurDate, 1)
                mTvCurDate.text = formatDate(mCurDate)
            }
            1 -> {
                mCurDate = DateUtils.getNextDate(mCurDate, 1)
                val beginDate = DateUtils.getPreDate(mCurDate, 6)
                mTvCurDate.text = formatIntervalDate(beginDate, mCurDate)
            }
            2 -> {
                mCurDate = DateUtils.getNextMonth(mCurDate, 1)
                mTvCurDate.text = formatMonth(mCurDate)
            }
            3 -> {
                mCurDate = DateUtils.getNextYear(mCurDate, 1)
                mTvCurDate.text = formatYear(mCurDate)
            }
        }
        // Mirrors showPreDate: the same types are stepped forward by a day, a month or a year, and
        // the listener is called last.
        if (mOnClickGuideListener != null) mOnClickGuideListener!!.onDateChanged(mCurType, mCurDate)
    }

    /**
     * A null view gives a null id, so it matches no branch. Any other id is ignored.
     */
    override fun onClick(view: View?) {
        val viewId = view?.id
        when (viewId) {
            R.id.iv_pre_date -> {
                showPreDate()
            }
            R.id.tv_cur_date -> {
                showCalendar()
            }
            R.id.iv_next_date -> {
                showNextDate()
            }
        }
    }

    override fun onCalendarSelect(calendar: Calendar?) {
        // Rebuilds the date from the calendar's year, month and day parsed as "yyyy-MM-dd". A null
        // calendar throws at the !!.
        mCurDate = TimeUtils.string2Date((calendar!!.year.toString() + "-" + calendar.month + "-" + calendar.day), "yyyy-MM-dd")
        when (mCurType) {
            0 -> {
                mTvCurDate.text = formatDate(mCurDate)
            }
            1 -> {
                val beginDate = DateUtils.getPreDate(mCurDate, 6)
                mTvCurDate.text = formatIntervalDate(beginDate, mCurDate)
            }
        }
        // The listener is called here for every type, not just for the two types whose label was
        // refreshed above.
        if (mOnClickGuideListener != null) mOnClickGuideListener!!.onDateChanged(mCurType, mCurDate)
    }

    /**
     * Callback from the month picker. formatMonth resets the range to the first and last day of
     * the chosen month.
     */
    override fun onMonthSelect(date: Date) {
        mCurDate = date
        mTvCurDate.text = formatMonth(mCurDate)
        if (mOnClickGuideListener != null) mOnClickGuideListener!!.onDateChanged(mCurType, mCurDate)
    }

    /**
     * Holds only one listener; each call replaces the previous one.
     */
    fun setOnClickGuideListener(onClickGuideListener: OnClickGuideListener) {
        mOnClickGuideListener = onClickGuideListener
    }

    /**
     * Called after arrow steps and dialog selections, with the type code and the new current date.
     * init does not call it.
     */
    interface OnClickGuideListener {
        fun onDateChanged(type: Int, date: Date)
    }
}
