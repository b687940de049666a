/*
 * Bottom dialog for picking a birth date with a date-time picker, which reports the choice in
 * milliseconds through OnClickBirthDialogListener. showDialog builds the dialog and shows it, then
 * sets the picker's default and range and attaches the listener. Confirm reads the picker's
 * millisecond value and passes it on.
 */
package com.mm.main.mine.profile.dialog

import android.content.Context
import android.view.Gravity

import com.loper7.date_time_picker.DateTimePicker
import com.mm.main.R

class ChooseBirthDialog(context: Context) : BaseChooseDialog(context) {

    private lateinit var mDtpPickDay: DateTimePicker
    private lateinit var mOnClickBirthDialogListener: OnClickBirthDialogListener

    override fun getLayoutId() = R.layout.dialog_choose_birth

    override fun initView() {
        super.initView()
        mDtpPickDay = findViewById(R.id.dtp_picker_day)
    }

    override fun onClickConfirm() {
        val selectBirth = mDtpPickDay.getMillisecond()
        mOnClickBirthDialogListener.onClickBirthConfirm(selectBirth)
    }

    /**
     * The upper bound is the current time when this runs, so later dates cannot be picked.
     * mDtpPickDay must already have been assigned by initView.
     */
    fun setBirth(birth: Long) {
        mDtpPickDay.setDefaultMillisecond(birth)
        // earliest selectable date: 1920-01-01 00:00 (UTC+8)
        mDtpPickDay.setMinMillisecond(-1577952000000)
        mDtpPickDay.setMaxMillisecond(System.currentTimeMillis())
    }

    fun setOnClickBirthDialogListener(onClickBirthDialogListener: OnClickBirthDialogListener) {
        mOnClickBirthDialogListener = onClickBirthDialogListener
    }

    override fun initData() {
    }

    interface OnClickBirthDialogListener {
        fun onClickBirthConfirm(timeStamp: Long)
    }

    companion object {
        fun showDialog(
            context: Context,
            birth: Long,
            onClickBirthDialogListener: OnClickBirthDialogListener
        ) {
            val heightDialogHeight = ChooseBirthDialog(context)
            heightDialogHeight.setPopupGravity(Gravity.BOTTOM)
            // setBirth and the listener are applied after the window is shown. The listener field
            // must be set before Confirm is tapped.
            heightDialogHeight.showPopupWindow()
            heightDialogHeight.setBirth(birth)
            heightDialogHeight.setOnClickBirthDialogListener(onClickBirthDialogListener)
        }
    }
}
