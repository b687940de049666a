/*
 * Binds one sport-detail metric card. infoType chooses the icon, headings and unit text, the
 * item's average and maximum fill the value fields, and its chart points feed a line chart. Every
 * view, the chart included, is rewritten on each bind, so a recycled holder shows only the current
 * item.
 */
package com.mm.main.adapter

import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.mikephil.charting.data.Entry
import com.mm.components.chart.ChartXAxisHelper
import com.mm.components.chart.sport.SportDetailLineChart
import com.mm.data.bean.app.InfoBean
import com.mm.main.R
import java.util.ArrayList

class SportDetailInfoAdapter : BaseQuickAdapter<InfoBean, BaseViewHolder>(R.layout.item_sport_detail_info) {
    override fun convert(holder: BaseViewHolder, item: InfoBean) {
        var ivIcon = 0
        var infoTitle = ""
        var infoAvgTitle = ""
        var infoMaxTitle = ""
        var description = ""

       // Codes 0 to 3 each pick their own icon and strings, while any other code leaves the icon
       // id at 0 and all headings empty.
       when (item.infoType) {
           0 -> {
               ivIcon = R.drawable.ic_sport_common_heart
               infoTitle = context.getString(R.string.str_health_heart)
               infoAvgTitle = context.getString(R.string.str_heart_avg)
               infoMaxTitle = context.getString(R.string.str_sport_detail_max_heart)
               description = context.getString(R.string.str_common_count_minutes)
           }
           1 -> {
               ivIcon = R.drawable.ic_sport_indoor_avg_pace
               infoTitle = context.getString(R.string.str_sport_pace)
               infoAvgTitle = context.getString(R.string.str_sport_detail_indoor_avg_pace)
               infoMaxTitle = context.getString(R.string.str_sport_detail_indoor_fastest_pace)
               description = context.getString(R.string.str_common_minute_km)
           }
           2 -> {
               ivIcon = R.drawable.ic_sport_indoor_step_count
               infoTitle = context.getString(R.string.str_sport_cadence)
               infoAvgTitle = context.getString(R.string.str_sport_detail_indoor_avg_cadence)
               infoMaxTitle = context.getString(R.string.str_sport_detail_indoor_fastest_cadence)
               description = context.getString(R.string.str_common_step_minute)
           }
           3 -> {
               ivIcon = R.drawable.ic_sport_boating_avg_paddle
               infoTitle = context.getString(R.string.str_sport_paddle)
               infoAvgTitle = context.getString(R.string.str_sport_detail_boating_avg_paddle_frequency)
               infoMaxTitle = context.getString(R.string.str_sport_detail_boating_max_paddle)
               description = context.getString(R.string.str_common_count_minutes)
           }
       }

        holder.setImageResource(R.id.info_iv_icon, ivIcon)
        holder.setText(R.id.info_tv_title, infoTitle)
        holder.setText(R.id.info_tv_avg, infoAvgTitle)
        holder.setText(R.id.info_tv_max, infoMaxTitle)

        // One unit string serves both the average and the maximum, so both values always carry the
        // same unit.
        holder.setText(R.id.info_tv_avg_value_unit, description)
        holder.setText(R.id.info_tv_max_value_unit, description)
        // Values are shown with plain toString, so no rounding or unit conversion is applied here.
        holder.getView<TextView>(R.id.info_tv_avg_value).text = item.avg.toString()
        holder.getView<TextView>(R.id.info_tv_max_value).text = item.max.toString()

        val detailLineChart = holder.getView<SportDetailLineChart>(R.id.info_lc_chart)
        // The x-axis format comes from ChartXAxisHelper with argument 0 and today's date, not from
        // any field of item.
        detailLineChart.setxAxisFormat(ChartXAxisHelper.getXaixFormatData(0, TimeUtils.getNowDate()))
        val array = ArrayList<Entry>()
        // Each chart point becomes an MPAndroidChart Entry with axisPos as x and axisValue as y,
        // kept in chartList order. An empty list gives the chart an empty entry list.
        item.chartList.forEach {
            array.add(Entry(it.axisPos, it.axisValue))
        }
        detailLineChart.setData(array)
    }
}
