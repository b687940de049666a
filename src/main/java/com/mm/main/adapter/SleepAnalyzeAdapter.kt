/*
 * Binds one sleep-analysis row. The item's type picks the title, the reference text and a
 * formatted value, and its level picks a status label and colour. Both choices are plain when
 * blocks over small integer codes. Every view is written on each bind, so a recycled holder never
 * keeps text from an earlier row.
 */
package com.mm.main.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.AnalyzeBean
import com.mm.main.R

class SleepAnalyzeAdapter : BaseQuickAdapter<AnalyzeBean, BaseViewHolder>(R.layout.item_sleep_analyze) {
    override fun convert(holder: BaseViewHolder, item: AnalyzeBean) {
        var title = ""
        var desc = ""
        var state = ""
        // Types outside 0 to 5 leave title, desc and state empty, so the title view shows only the
        // two spaces that join them.
        when (item.type) {
            0 -> {
                title = context.getString(R.string.str_sleep_duration)
                desc = context.getString(R.string.str_sleep_duration_refer)
                // value is a duration in minutes, shown as hours and minutes
                val hour = item.value /  60
                val minute = item.value % 60
                // For a value of 450, hour is 7 and minute is 30 once toInt truncates, and these
                // fill the two placeholders of the duration format.
                state = String.format(context.getString(R.string.str_sleep_duration_value),hour.toInt(), minute.toInt())
            }
            1 -> {
                title = context.getString(R.string.str_sleep_deep)
                desc = context.getString(R.string.str_sleep_deep_refer)
                // Types 1 to 3 share one percent format, and toInt drops any fraction of the value
                // rather than rounding it.
                state = String.format(context.getString(R.string.str_common_precent), item.value.toInt())
            }
            2 -> {
                title = context.getString(R.string.str_sleep_light)
                desc = context.getString(R.string.str_sleep_light_refer)
                state = String.format(context.getString(R.string.str_common_precent), item.value.toInt())
            }
            3 -> {
                title = context.getString(R.string.str_sleep_move)
                desc = context.getString(R.string.str_sleep_move_refer)
                state = String.format(context.getString(R.string.str_common_precent), item.value.toInt())
            }
            4 -> {
                title = context.getString(R.string.str_sleep_deep_duration)
                desc = context.getString(R.string.str_sleep_deep_duration_refer)
                state = String.format(context.getString(R.string.str_sleep_deep_duration_value), item.value.toInt())
            }
            5 -> {
                title = context.getString(R.string.str_sleep_wake_count)
                desc = context.getString(R.string.str_sleep_wake_count)
                state = String.format(context.getString(R.string.str_sleep_wake_count_value), item.value.toInt())
            }
        }
        // Title and value share one text view, separated by two spaces.
        holder.setText(R.id.analyze_tv_title, "$title  $state")
        holder.setText(R.id.analyze_tv_standard, desc)

        var levelText = ""
        var levelColor = 0
        // Levels outside 0 to 2 leave levelText empty and levelColor at 0, which as an Android
        // colour int is fully transparent.
        when (item.level) {
            0 -> {
                levelText = context.getString(R.string.str_sleep_analyze_level_normal)
                levelColor = Color.parseColor("#21D310")
            }
            1 -> {
                levelText = context.getString(R.string.str_sleep_analyze_level_low)
                levelColor = Color.parseColor("#25C9EC")
            }
            2 -> {
                levelText = context.getString(R.string.str_sleep_analyze_level_high)
                levelColor = Color.parseColor("#F6AE00")
            }
        }
        holder.setText(R.id.analyze_tv_status, levelText)
        holder.setTextColor(R.id.analyze_tv_status, levelColor)
    }

}
