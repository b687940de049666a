/*
 * Binds one summary row of a sport detail screen. Each SportSummaryBean's summaryType code picks
 * an icon, a title string and a unit string, and the row shows its value as given. The codes are
 * grouped by sport in tens: 0–1 fitness, 20–26 indoor running, 40–41 elliptical, 50–53 jump rope,
 * 60–61 rowing and 70–76 golf. BaseQuickAdapter calls convert for each row it binds, and every
 * call writes all four views of the row.
 */
package com.mm.main.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mm.data.bean.app.SportSummaryBean
import com.mm.main.R

/**
 * description : 运动详情-：数据汇总
 */
class SportDetailSummaryAdapter : BaseQuickAdapter<SportSummaryBean, BaseViewHolder>(R.layout.item_sport_detail_summary) {
    /**
     * Works in two steps: the when block only chooses the three local values, then the four setter
     * calls after it apply them. A new code needs one more branch here and no change to the
     * binding below.
     */
    override fun convert(holder: BaseViewHolder, item: SportSummaryBean) {

        // These are the results when summaryType matches no branch: the icon id stays 0 and both
        // texts stay empty, but the value is still shown.
        var icon = 0
        var title = ""
        var unit = ""
        when (item.summaryType) {
            // Codes 0 and 41 are the only branches that leave the unit empty, so the unit view
            // shows no text for them.
            0 -> {//健身：时长
                icon = R.drawable.ic_sport_common_duration
                title = context.getString(R.string.str_sport_detail_duration)
                unit = ""
            }
            1 -> { //健身：平均心率
                icon = R.drawable.ic_sport_common_heart
                title = context.getString(R.string.str_heart_avg)
                unit = context.getString(R.string.str_common_count_minutes)
            }
            20 -> {//室内跑步：跑步距离
                icon = R.drawable.ic_sport_indoor_distance
                title = context.getString(R.string.str_sport_detail_indoor_distance)
                unit = context.getString(R.string.str_common_km)
            }
            21 -> {//室内跑步：平均速度
                icon = R.drawable.ic_sport_indoor_avg_speed
                title = context.getString(R.string.str_sport_detail_indoor_avg_speed)
                unit = context.getString(R.string.str_common_km_minute)
            }
            22 -> {//室内跑步：最快配速
                icon = R.drawable.ic_sport_indoor_fastest_pace
                title = context.getString(R.string.str_sport_detail_indoor_fastest_pace)
                unit = context.getString(R.string.str_common_minute_km)
            }
            23 -> {//室内跑步：平均配速
                icon = R.drawable.ic_sport_indoor_avg_pace
                title = context.getString(R.string.str_sport_detail_indoor_avg_pace)
                unit = context.getString(R.string.str_common_minute_km)
            }
            24 -> { //室内跑步：步数
                icon = R.drawable.ic_sport_indoor_step_count
                title = context.getString(R.string.str_sport_detail_indoor_step_count)
                unit = context.getString(R.string.str_common_step)
            }
            // Average cadence reuses the step-count icon of code 24 and differs from it only in
            // title and unit.
            25 -> { //室内跑步：平均步速
                icon = R.drawable.ic_sport_indoor_step_count
                title = context.getString(R.string.str_sport_detail_indoor_avg_cadence)
                unit = context.getString(R.string.str_common_step_minute)
            }
            // Stride length uses the centimetre unit string, while the running distance of code 20
            // uses the kilometre one.
            26 -> {//室内跑步：平均步幅(stride-length)

                icon = R.drawable.ic_sport_indoor_avg_tride
                title = context.getString(R.string.str_sport_detail_indoor_avg_tride)
                unit = context.getString(R.string.str_common_cm)
            }
            40 -> { //椭圆机：步数
                icon = R.drawable.ic_sport_elliptical_step_count
                title = context.getString(R.string.str_sport_detail_elliptical_step_count)
                unit = context.getString(R.string.str_common_step)
            }
            41 -> {//椭圆机：平均踏频
                icon = R.drawable.ic_sport_elliptical_cadence
                title = context.getString(R.string.str_sport_detail_elliptical_cadence)
                unit = ""
            }
            60 -> {//划船机：平均桨频
                icon = R.drawable.ic_sport_boating_avg_paddle
                title = context.getString(R.string.str_sport_detail_boating_avg_paddle)
                unit = context.getString(R.string.str_common_count_minutes)
            }
            61 -> {//划船机：划桨次数
                icon = R.drawable.ic_sport_boating_num_paddle
                title = context.getString(R.string.str_sport_detail_boating_num_paddle)
                unit = context.getString(R.string.str_common_count_unit)
            }
            // The jump-rope codes come after the rowing codes. Each branch matches a single
            // distinct constant, so the order of the branches does not change the result.
            50 -> {//跳绳：总次数
                icon = R.drawable.ic_sport_jump_total_num
                title = context.getString(R.string.str_sport_detail_jump_total_num)
                unit = context.getString(R.string.str_common_indivual)
            }
            51 -> {//跳绳：最大连续次数
                icon = R.drawable.ic_sport_jum_max_consec
                title = context.getString(R.string.str_sport_detail_jum_max_consec)
                unit = context.getString(R.string.str_common_count_unit)
            }
            52 -> {//跳绳：间隔次数
                icon = R.drawable.ic_sport_jump_inter_num
                title = context.getString(R.string.str_sport_detail_jump_inter_num)
                unit = context.getString(R.string.str_common_count_minutes)
            }
            53 -> {//跳绳：平均每分钟个数
                icon = R.drawable.ic_sport_jump_avg_number
                title = context.getString(R.string.str_sport_detail_jump_avg_number)
                unit = context.getString(R.string.str_common_count_unit)
            }

            // Codes 70 to 75 all use the seconds unit; only code 76, the hit count, uses a
            // different unit.
            70 -> {//高尔夫：平均挥杆高度时间
                icon = R.drawable.ic_sport_golf_avg_top_swing_time
                title = context.getString(R.string.str_sport_detail_golf_avg_top_swing_time)
                unit = context.getString(R.string.str_common_second)
            }
            71 -> {//高尔夫：最快挥杆高度时间
                icon = R.drawable.ic_sport_golf_faest_top_swing_time
                title = context.getString(R.string.str_sport_detail_golf_faest_top_swing_time)
                unit = context.getString(R.string.str_common_second)
            }
            72 -> {//高尔夫：平均下杆时间
                icon = R.drawable.ic_sport_golf_avg_down_swing_time
                title = context.getString(R.string.str_sport_detail_golf_avg_down_swing_time)
                unit = context.getString(R.string.str_common_second)
            }
            73 -> {//高尔夫：最快下杆时间
                icon = R.drawable.ic_sport_golf_faest_down_swing_time
                title = context.getString(R.string.str_sport_detail_golf_faest_down_swing_time)
                unit = context.getString(R.string.str_common_second)
            }
            74 -> {//高尔夫：平均挥杆时间
                icon = R.drawable.ic_sport_golf_avg_swing_time
                title = context.getString(R.string.str_sport_detail_golf_avg_swing_time)
                unit = context.getString(R.string.str_common_second)
            }
            75 -> {//高尔夫：最快挥杆时间
                icon = R.drawable.ic_sport_golf_faest_swing_time
                title = context.getString(R.string.str_sport_detail_golf_faest_swing_time)
                unit = context.getString(R.string.str_common_second)
            }
            76 -> {//高尔夫：击打次数
                icon = R.drawable.ic_sport_golf_hits
                title = context.getString(R.string.str_sport_detail_golf_hits)
                unit = context.getString(R.string.str_common_once)
            }
        }
        // All four views are written on every call, including the empty defaults. A recycled
        // holder therefore never keeps the title or unit text of the row it showed before.
        holder.setImageResource(R.id.summary_iv_icon, icon)
        holder.setText(R.id.summary_tv_title, title)
        // The value is set on the TextView directly instead of through holder.setText. It is shown
        // as stored in the bean, with no rounding or unit added here.
        holder.getView<TextView>(R.id.summary_tv_value).text = item.value
        holder.setText(R.id.summary_tv_unit, unit)
    }
}
