/*
 * Shows a bottom dialog that lets the user pick either a day or a time, then reports the chosen
 * moment in milliseconds to a listener. showDialog builds and shows the dialog, then sets the mode
 * and starting date, then attaches the listener. Confirming closes the dialog and passes the
 * stored type together with the millisecond value of the picker that matches it. The listener must
 * be set before confirm is tapped, because it is held in a lateinit field.
 */
package com.mm.components.date

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.loper7.date_time_picker.DateTimePicker
import com.mm.components.R
import com.mm.components.dialog.BaseBottomDialog
import java.util.Date

/**
 * @Description: 日期和时间弹窗选择器
 */
class DateDialog(context: Context) : BaseBottomDialog(context) {
    companion object {
        /**
         * These are the modes passed to setCurDate and echoed back in onDateSelect. Any value
         * other than dayType is handled as time mode.
         */
        const val dayType = 0
        const val timeType = 1

        fun showDialog(
            context: Context,
            type: Int,
            date: Date?,
            onDialogCalendarSelectListener: OnDialogDateSelectListener
        ) {
            val dateDialog = DateDialog(context)
            dateDialog.setPopupGravity(Gravity.BOTTOM)
            dateDialog.showPopupWindow()

            dateDialog.setCurDate(type, date)
            dateDialog.setOnDialogDateSelectListener(onDialogCalendarSelectListener)
        }
    }

    private lateinit var mOnDialogDateSelectListener: OnDialogDateSelectListener

    private lateinit var mTvTitle: TextView
    private lateinit var mIvClose: ImageView
    private lateinit var mDtpPickDay: DateTimePicker
    private lateinit var mDtpPickTime: DateTimePicker
    private lateinit var mTvConfirm: TextView

    private var mCurDate: Date? = null
    private var mCurType: Int = 0


    override fun getLayoutId(): Int {
        return R.layout.component_dialog_date
    }

    override fun initView() {
        mTvTitle = findViewById(R.id.tv_title)
        mIvClose = findViewById(R.id.iv_close)
        mTvConfirm = findViewById(R.id.tv_confirm)
        mDtpPickDay = findViewById(R.id.dtp_picker_day)
        mDtpPickTime = findViewById(R.id.dtp_picker_time)
    }

    override fun initData() {
    }

    override fun initListener() {
        mIvClose.setOnClickListener {
            dismiss()
        }
        mTvConfirm.setOnClickListener {
            dismiss()
            confirm()
        }
    }

    /**
     * 设置当前单选的值
     */
    fun setCurDate(type: Int, date: Date?) {
        mCurType = type
        mCurDate = date

        // With a null date, the title and the visibility of both pickers stay as inflated. The
        // type is still stored, though, and it decides which picker confirm reads.
        date?.let {
            if (mCurType == dayType) {
                mTvTitle.text = context.getString(R.string.str_choose_measure_day)
                mDtpPickTime.visibility = View.INVISIBLE
                mDtpPickDay.visibility = View.VISIBLE

                mDtpPickDay.setDefaultMillisecond(TimeUtils.date2Millis(it))
                // In day mode the picker is capped at the current moment.
                mDtpPickDay.setMaxMillisecond(System.currentTimeMillis())
            } else {
                mTvTitle.text = context.getString(R.string.str_choose_measure_time)
                mDtpPickDay.visibility = View.INVISIBLE
                mDtpPickTime.visibility = View.VISIBLE

                mDtpPickTime.setDefaultMillisecond(TimeUtils.date2Millis(it))
            }
        }
    }

    /**
     * 选择确认
     */
    private fun confirm() {
        // Reads whichever picker matches the stored mode. When a date was given, that is the
        // picker setCurDate made visible.
        val curTime: Long = if (mCurType == dayType) {
            mDtpPickDay.millisecond
        } else {
            mDtpPickTime.millisecond
        }

        mOnDialogDateSelectListener.onDateSelect(mCurType, curTime)
    }

    /**
     * 设置日期选择监听
     */
    fun setOnDialogDateSelectListener(onDialogDateSelectListener: OnDialogDateSelectListener) {
        mOnDialogDateSelectListener = onDialogDateSelectListener
    }

    interface OnDialogDateSelectListener {
        fun onDateSelect(type: Int, timeStamp: Long)
    }
}
