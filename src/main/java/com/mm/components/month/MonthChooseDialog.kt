/*
 * Shows a bottom-anchored popup for picking a month: a year title with previous and next arrows
 * above a four-column grid of the twelve months. The companion's showDialog shows the popup, calls
 * setCurDate to fill the title and the month list with the given date's month marked as selected,
 * and then stores the listener. The arrows move mCurDate by one year and clear the highlight.
 * Tapping a month closes the popup and reports a Date built from mCurDate's year and that month.
 * mCurDate and mMonthList are shared by all the handlers, so setCurDate must run before any click.
 */
package com.mm.components.month

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.mm.components.R
import com.mm.common.util.DateUtils
import com.mm.components.dialog.BaseDialog
import java.util.Date
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class MonthChooseDialog(context: Context) : BaseDialog(context), View.OnClickListener,
    OnItemClickListener {

    /**
     * Receives the picked month as a Date. onItemClick shows how that Date is built.
     */
    interface OnDialogCalendarSelectListener {
        fun onMonthSelect(date: Date)
    }

    private lateinit var mTvCurCalendar: TextView
    private lateinit var mIvPreCalendar: ImageView
    private lateinit var mIvNextCalendar: ImageView
    private lateinit var mRvCalendar: RecyclerView

    /**
     * Any day within the year shown in the title. setCurDate reads its month; a month tap reads
     * only its year. It stays unset until setCurDate runs.
     */
    private lateinit var mCurDate: Date
    private lateinit var mOnDialogCalendarSelectListener: OnDialogCalendarSelectListener

    /**
     * Holds twelve MonthBean entries in calendar order, so grid position p maps to month value p +
     * 1.
     */
    private lateinit var mMonthList: MutableList<MonthBean>
    private lateinit var mMonthChooseAdapter: MonthChooseAdapter

    override fun getLayoutId(): Int {
        return R.layout.component_dialog_month_choose
    }

    override fun initData() {}

    /**
     * Uses mMonthChooseAdapter, so it relies on initView having created the adapter first.
     */
    override fun initListener() {
        mIvPreCalendar.setOnClickListener(this)
        mIvNextCalendar.setOnClickListener(this)
        mMonthChooseAdapter.setOnItemClickListener(this)
    }

    override fun initView() {
        mTvCurCalendar = findViewById(R.id.tv_cur_calendar)
        mIvPreCalendar = findViewById(R.id.iv_pre_calendar)
        mIvNextCalendar = findViewById(R.id.iv_next_calendar)
        mRvCalendar = findViewById(R.id.rv_calendar)

        mMonthChooseAdapter = MonthChooseAdapter()
        mRvCalendar.adapter = mMonthChooseAdapter
        // Four columns lay the twelve months out as three rows.
        mRvCalendar.layoutManager = GridLayoutManager(context, 4)

    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.iv_pre_calendar -> {   // 点击上一年
                // Only the year changes. refreshCalendar then clears the old highlight, so no
                // month stays selected after a year change.
                mCurDate = DateUtils.getPreYear(mCurDate,1)
                mTvCurCalendar.text = formatYear(mCurDate)
                refreshCalendar()
            }

            R.id.iv_next_calendar -> {  // 点击下一年
                mCurDate = DateUtils.getNextYear(mCurDate, 1)
                mTvCurCalendar.text = formatYear(mCurDate)
                refreshCalendar()
            }
        }
    }

    fun setCurDate(date: Date) {
        mCurDate = date
        mTvCurCalendar.text = formatYear(date)

        // Index 1 of the result is compared with the values 1 to 12. For a date in March,
        // curDateMonth is 3 and only the third entry is built selected.
        val curDateMonth = DateUtils.getYearMonthDay(mCurDate)[1]
        // Each call builds a new list that replaces the previous one.
        mMonthList = mutableListOf()
        mMonthList.add(MonthBean(1, 1 == curDateMonth, context.getString(R.string.str_month_january)))
        mMonthList.add(MonthBean(2, 2 == curDateMonth, context.getString(R.string.str_month_february)))
        mMonthList.add(MonthBean(3, 3 == curDateMonth, context.getString(R.string.str_month_march)))
        mMonthList.add(MonthBean(4, 4 == curDateMonth, context.getString(R.string.str_month_april)))
        mMonthList.add(MonthBean(5, 5 == curDateMonth, context.getString(R.string.str_month_may)))
        mMonthList.add(MonthBean(6, 6 == curDateMonth, context.getString(R.string.str_month_june)))
        mMonthList.add(MonthBean(7, 7 == curDateMonth, context.getString(R.string.str_month_july)))
        mMonthList.add(MonthBean(8, 8 == curDateMonth, context.getString(R.string.str_month_august)))
        mMonthList.add(MonthBean(9, 9 == curDateMonth, context.getString(R.string.str_month_september)))
        mMonthList.add(MonthBean(10, 10 == curDateMonth, context.getString(R.string.str_month_october)))
        mMonthList.add(MonthBean(11, 11 == curDateMonth, context.getString(R.string.str_month_november)))
        mMonthList.add(MonthBean(12, 12 == curDateMonth, context.getString(R.string.str_month_december)))

        mMonthChooseAdapter.setList(mMonthList)
    }

    fun setOnDialogCalendarSelectListener(onDialogCalendarSelectListener: OnDialogCalendarSelectListener) {
        mOnDialogCalendarSelectListener = onDialogCalendarSelectListener
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Dismissal is requested before the date is built and the listener is called.
        dismiss()

        val monthBean = mMonthList[position]
        val year = DateUtils.getYearMonthDay(mCurDate)[0]
        val month = monthBean.value
        // For year 2024 and the fourth entry (value 4), the text "2024-4" is parsed with the
        // yyyy-MM pattern into midnight on the first day of April 2024.
        val date = TimeUtils.string2Date(
            "$year-$month", "yyyy-MM")

        // The listener is lateinit, so it must be set before any month is tapped.
        mOnDialogCalendarSelectListener.onMonthSelect(date)
    }


    private fun refreshCalendar() {
        // Index of the first selected month, 0 when none is selected
        var dateIndex = 0
        for (index in mMonthList.indices) {
            if (mMonthList[index].selected) {
                dateIndex = index
                break
            }
        }

        // When no month is selected, index 0 (January) is cleared and redrawn; it was already
        // unselected, so nothing visible changes.
        val preDateBean = mMonthChooseAdapter.getItem(dateIndex)
        preDateBean.selected = false
        mMonthChooseAdapter.notifyItemChanged(dateIndex)

    }

    /**
     * The year pattern comes from a string resource, so the title format can vary with the app's
     * resources.
     */
    private fun formatYear(date: Date): String =
        TimeUtils.date2String(date,
            context.getString(R.string.str_date_pattren_year)
        )


    override fun onCreateShowAnimation(): Animation? {
        val animation = AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow()
        // The popup slides in from the bottom over 300 milliseconds.
        animation.duration = 300
        return animation
    }

    companion object {

        fun showDialog(context: Context, date: Date, onDialogCalendarSelectListener: OnDialogCalendarSelectListener) {
            val signDialog =
                MonthChooseDialog(
                    context
                )

            signDialog.setPopupGravity(Gravity.BOTTOM)
            // setCurDate runs after showPopupWindow and writes to the title and adapter, so
            // initView must already have run by this point.
            signDialog.showPopupWindow()

            signDialog.setCurDate(date)
            signDialog.setOnDialogCalendarSelectListener(onDialogCalendarSelectListener)
        }

    }

}
