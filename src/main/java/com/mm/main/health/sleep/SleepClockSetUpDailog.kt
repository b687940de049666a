/*
 * Shows a bottom sheet for setting a sleep clock: an on/off switch, hour and minute wheels, and a
 * seven-day repeat grid. `initData` reads the stored clock string under `MK_SLEEP_CLOCK` and uses
 * it to preset the switch and wheels. Tapping a day flips its `selected` flag in `mRepeatList`.
 * Confirm builds a `SleepClockBean` from the current controls and hands it to the listener, and
 * cancel only notifies it. Either button then dismisses the sheet.
 */
package com.mm.main.health.sleep

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.mm.common.util.JsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.iielse.switchbutton.SwitchView
import com.mm.common.mmkv.MmkvUtils
import com.mm.components.dialog.BaseBottomDialog
import com.mm.components.wheel.WheelView
import com.mm.main.R
import com.mm.main.adapter.ClockRepeatAdapter
import com.mm.main.bean.SleepClockBean
import com.mm.main.bean.SleepClockRepeatBean

/**
 * The dialog is its own click, grid item and switch-state listener, so all user input arrives
 * through the overrides below.
 */
class SleepClockSetUpDailog(context: Context) : BaseBottomDialog(context), View.OnClickListener,
    OnItemClickListener, SwitchView.OnStateChangedListener {
    private lateinit var mSvEnable: SwitchView
    private lateinit var mWheelViewHour: WheelView
    private lateinit var mWheelViewMinutes: WheelView
    private lateinit var mRvClockRepeat: RecyclerView
    private lateinit var mTvCancel: TextView
    private lateinit var mTvConfirm: TextView

    private lateinit var mRepeatAdapter: ClockRepeatAdapter
    /**
     * Holds the same list the adapter displays, so a flag flipped in `onItemClick` is what
     * `confirm` later reads.
     */
    private lateinit var mRepeatList: MutableList<SleepClockRepeatBean>

    /**
     * This is lateinit, so `setOnSleepClockClickListener` must run before either button is tapped,
     * or the access throws.
     */
    private lateinit var mOnSleepClockClickListener: OnSleepClockClickListener

    /**
     * Stays null when nothing is stored, and the switch and wheels then keep their defaults.
     */
    private var mSleepClockBean: SleepClockBean? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_clock_setup
    }

    /**
     * `initSleepClock` must run before `initWheelView`, which reads `mSleepClockBean`. All three
     * steps use views bound in `initView`, so that must have run first.
     */
    override fun initData() {
        initSleepClock()
        initWheelView()
        initRepeat()
    }

    override fun initListener() {
        mSvEnable.setOnStateChangedListener(this)
        mRepeatAdapter.setOnItemClickListener(this)
        mTvCancel.setOnClickListener(this)
        mTvConfirm.setOnClickListener(this)
    }

    override fun initView() {
        mSvEnable = findViewById(R.id.setup_sv_enable)

        mWheelViewHour = findViewById(R.id.setup_wv_hour)
        mWheelViewHour.setTextSize(24f)
        mWheelViewHour.setCyclic(true)
        mWheelViewHour.setNormalTextColorRes(R.color.color_F9F1F1)
        mWheelViewHour.setSelectedTextColorRes(R.color.color_FFFFFF)

        mWheelViewMinutes = findViewById(R.id.setup_wv_minutes)
        mWheelViewMinutes.setTextSize(24f)
        mWheelViewMinutes.setCyclic(true)
        mWheelViewMinutes.setNormalTextColorRes(R.color.color_F9F1F1)
        mWheelViewMinutes.setSelectedTextColorRes(R.color.color_FFFFFF)

        mRvClockRepeat = findViewById(R.id.setup_rv_repeat)
        mRepeatAdapter = ClockRepeatAdapter()
        mRvClockRepeat.apply {
            adapter = mRepeatAdapter
            // Seven columns put Monday to Sunday on a single row.
            layoutManager = GridLayoutManager(context, 7)
            (itemAnimator as SimpleItemAnimator).run {
                // Without change animations, `notifyItemChanged` redraws a toggled day in place
                // instead of cross-fading it.
                supportsChangeAnimations = false
            }
        }

        mTvCancel = findViewById(R.id.setup_tv_cancel)
        mTvConfirm = findViewById(R.id.setup_tv_confirm)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.setup_tv_cancel -> {
                mOnSleepClockClickListener.onClickClockCancel()
                dismiss()
            }

            R.id.setup_tv_confirm -> {
                confirm()
            }
        }
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Changes the shared bean itself, so no separate selection state is kept.
        val repeatBean = adapter.getItem(position) as SleepClockRepeatBean
        repeatBean.selected = !repeatBean.selected
        mRepeatAdapter.notifyItemChanged(position)
    }

    override fun toggleToOff(view: SwitchView?) {
        // The switch reports the requested state here, and this call applies it.
        view?.toggleSwitch(false)
    }

    override fun toggleToOn(view: SwitchView?) {
        view?.toggleSwitch(true)
    }

    private fun confirm() {
        val open = mSvEnable.isOpened()
        // The wheels hold plain integers, so the selected item is the hour or minute value itself,
        // and the nullable cast lets an empty selection pass through as null.
        val hour = mWheelViewHour.selectedItem as Int?
        val minutes = mWheelViewMinutes.selectedItem as Int?
        val repeatList = mutableListOf<Int>()
        // Keeps the day ids in grid order. For example, Monday and Friday selected give [1, 5].
        mRepeatList.forEach {
            if (it.selected) {
                repeatList.add(it.id)
            }
        }
        val sleepClockBean = SleepClockBean(open, hour, minutes, repeatList)
        // The listener is called before `dismiss`, so it sees the dialog still open.
        mOnSleepClockClickListener.onClickClockConfirm(sleepClockBean)
        dismiss()
    }

    private fun initSleepClock() {
        // `return` inside `run` leaves `initSleepClock` itself, so an empty or missing string
        // skips both parsing and the switch preset.
        MmkvUtils.getString("MK_SLEEP_CLOCK").run {
            if (TextUtils.isEmpty(this)) {
                return
            }
            mSleepClockBean = JsonUtils.fromJson(this, SleepClockBean::class.java)
        }
        mSleepClockBean?.let {
            mSvEnable.setOpened(it.isOpen)
        }
    }

    private fun initWheelView() {
        val hourList = mutableListOf<Int>()
        // Each value equals its index, so a stored value can be used directly as a wheel position.
        for (hour in 0..23) {
            hourList.add(hour)
        }
        val minutesList = mutableListOf<Int>()
        for (minute in 0..59) {
            minutesList.add(minute)
        }
        mWheelViewHour.setData(hourList)
        mWheelViewMinutes.setData(minutesList)
        mSleepClockBean?.hour?.run {
            // For example, a stored hour of 7 selects position 7, which holds 7, and minutes 30
            // select position 30 the same way.
            mWheelViewHour.setSelectedPosition(this)
        }
        mSleepClockBean?.minutes?.run {
            mWheelViewMinutes.setSelectedPosition(this)
        }
    }

    private fun initRepeat() {
        // Ids 1 to 7 run Monday to Sunday. They are the values `confirm` reports, and every day
        // starts unselected.
        mRepeatList = mutableListOf(
            SleepClockRepeatBean(
                1,
                context.getString(R.string.str_repeat_monday),
                false
            ),
            SleepClockRepeatBean(
                2,
                context.getString(R.string.str_repeat_tuesday),
                false
            ),
            SleepClockRepeatBean(
                3,
                context.getString(R.string.str_repeat_wednesday),
                false
            ),
            SleepClockRepeatBean(
                4,
                context.getString(R.string.str_repeat_thursday),
                false
            ),
            SleepClockRepeatBean(
                5,
                context.getString(R.string.str_repeat_friday),
                false
            ),
            SleepClockRepeatBean(
                6,
                context.getString(R.string.str_repeat_saturday),
                false
            ),
            SleepClockRepeatBean(
                7,
                context.getString(R.string.str_repeat_sunday),
                false
            )
        )
        mRepeatAdapter.setNewInstance(mRepeatList)
    }

    fun setOnSleepClockClickListener(onSleepClockClickListener: OnSleepClockClickListener) {
        mOnSleepClockClickListener = onSleepClockClickListener
    }

    companion object {
        fun showDialog(
            context: Context,
            onSleepClockClickListener: OnSleepClockClickListener
        ) {
            // The listener is attached after the popup is shown. Until then it is unset, and a
            // cancel or confirm tap would fail.
            SleepClockSetUpDailog(context).let {
                it.setPopupGravity(Gravity.BOTTOM)
                it.showPopupWindow()
                it.setOnSleepClockClickListener(onSleepClockClickListener)
            }
        }
    }

    /**
     * Cancel carries no data, while confirm receives the bean built from the controls at the
     * moment of the tap.
     */
    interface OnSleepClockClickListener {
        fun onClickClockCancel()
        fun onClickClockConfirm(sleepClockBean: SleepClockBean)
    }
}
