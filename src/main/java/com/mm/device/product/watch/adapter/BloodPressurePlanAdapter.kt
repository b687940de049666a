/*
 * Binds each blood pressure plan entry to a list row. The row shows the time, a text built from
 * the entry's repeat-day flag string, and a switch set from the entry's open state. The switch
 * callback hands the switch and its entry to the listener stored by setOnToggleListener, so that
 * listener must be set before any switch is toggled. The adapter only reads the entry and never
 * writes the switch result back into it.
 */
package com.mm.device.product.watch.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.ble.hengmic.watch.bean.BloodPressurePlanDetailBean
import com.mm.components.switch_.SwitchButton
import com.mm.device.R

class BloodPressurePlanAdapter : BaseQuickAdapter<BloodPressurePlanDetailBean, BaseViewHolder>(R.layout.item_blood_pressure_plan) {

    /**
     * lateinit with no default, so a toggle before setOnToggleListener throws.
     */
    private lateinit var mToggleListener: OnToggleListener

    override fun convert(holder: BaseViewHolder, item: BloodPressurePlanDetailBean) {
        // Only the minute is padded, so hour 7 and minute 5 give "7:05".
        var hour = "" + item.hour
        var minute = "" + item.minute
        if (minute.length == 1) {
            minute = "0" + minute
        }
        holder.setText(R.id.plan_tv_time, "$hour:$minute")
        // Reversed into a local value (the item keeps what the watch sent), so index 1 maps to
        // Monday and 7 to Sunday below, as the editor writes index 7 - id.
        val repeatDay = reverseString(item.repeatDay)
        val sb = StringBuffer()
        // Eight characters are expected; the flag at index 0 is never shown as a day.
        if (repeatDay == "00000000") {
            sb.append(context.getString(R.string.str_repeat_one))
        } else if (repeatDay == "11111111") {
            sb.append(context.getString(R.string.str_repeat_everyday))
        } else {
            // For example, "00000110" reversed is "01100000", so indices 1 and 2 give "Monday
            // Tuesday " with a space after each day. A string with only index 0 set matches no day
            // and leaves the text empty.
            for (i in 0 until repeatDay.length) {
                if (repeatDay[i].toString() == "1") {
                    when (i) {
                        1 -> sb.append(context.getString(R.string.str_repeat_monday) + " ")
                        2 -> sb.append(context.getString(R.string.str_repeat_tuesday) + " ")
                        3 -> sb.append(context.getString(R.string.str_repeat_wednesday) + " ")
                        4 -> sb.append(context.getString(R.string.str_repeat_thursday) + " ")
                        5 -> sb.append(context.getString(R.string.str_repeat_friday) + " ")
                        6 -> sb.append(context.getString(R.string.str_repeat_saturday) + " ")
                        7 -> sb.append(context.getString(R.string.str_repeat_sunday) + " ")
                    }
                }
            }
        }
        holder.setText(R.id.plan_tv_repeat, sb)
        val sbOpen = holder.getView<SwitchButton>(R.id.plan_sb_open)
        sbOpen.isOpened = item.open
        // Only the start of a toggle is passed on; the new state is not saved here.
        sbOpen.setOnToggleCallBack(object : SwitchButton.ToggleCallBack {
            override fun toggleStart() {
                mToggleListener.onToggleStart(sbOpen, item)
            }
        })
    }

    /**
     * Returns the characters in reverse order, so "abc" gives "cba"; an empty input is returned
     * unchanged.
     */
    private fun reverseString(s: String): String {
        if (s.isEmpty()) return s
        val chars = s.toCharArray()
        val sb = java.lang.StringBuilder()
        for (i in chars.size - 1 downTo 0) {
            sb.append(chars[i])
        }
        return String(sb)
    }

    fun setOnToggleListener(toggleListener: OnToggleListener) {
        mToggleListener = toggleListener
    }

    interface OnToggleListener {
        fun onToggleStart(sb: SwitchButton, item: BloodPressurePlanDetailBean)
    }
}
