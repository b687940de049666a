/*
 * Shared base for health chart view models. mXaxisSelectMap holds one chart data bean per x-axis
 * position. getXaxisSelectInfo looks up the bean at a selected position, builds a time label and a
 * value string according to the bean's type, and publishes them as a XaxisSelectBean through
 * mXaxisSelectBean. curType 0 formats times as HH:mm and any other value as MM/dd.
 */
package com.mm.main.vm

import com.blankj.utilcode.util.TimeUtils
import com.mm.common.util.JsonUtils
import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.BarChartBean
import com.mm.data.bean.app.HrvChartBean
import com.mm.data.bean.app.OxgenChartBean
import com.mm.data.bean.app.PressureChartBean
import com.mm.data.bean.app.SportChartBean
import com.mm.data.bean.app.StepChartBean
import com.mm.data.bean.app.WeightChartBean
import com.mm.main.bean.XaxisSelectBean

/**
 * <p>description：健康通用模块
 */
abstract class BaseHealthViewModel<T> : BaseViewModel<T>() {

    // chart图表选中缓存
    val mXaxisSelectMap: MutableMap<Float, Any> = mutableMapOf()

    // 图表选中详情
    val mXaxisSelectBean = CommonLiveData<XaxisSelectBean>()

    // 格式化时间
    fun formatTime(curType: Int, start: Long, end: Long): String {
        // Gives an empty label when either bound is 0; otherwise only start is formatted, and end
        // is used just for that zero check.
        return if (start == 0L || end == 0L) "" else when (curType) {
            0 -> TimeUtils.millis2String(start, "HH:mm")
            else -> TimeUtils.millis2String(start, "MM/dd")
        }
    }

    fun getXaxisSelectInfo(xAxisPos: Float, curType: Int) {
        // An empty map, a missing key or an unhandled bean type leaves mXaxisSelectBean unchanged.
        if (mXaxisSelectMap.isEmpty()) return
        val data = mXaxisSelectMap[xAxisPos]
        if (data is HrvChartBean) {
            val time = formatTime(curType, data.start, data.end)
            // For HRV, curType 0 shows the single instant heart rate and other types show the
            // average.
            val average = when (curType) {
                0 -> data.instantHeartRate.toString()
                else -> data.avg.toString()
            }
            mXaxisSelectBean.value = XaxisSelectBean(time, average)
        } else if (data is OxgenChartBean) {
            // Oxygen and step beans show a start-end range such as "08:00-09:00" for curType 0,
            // with no zero check on the bounds.
            val time = if (curType == 0) TimeUtils.millis2String(
                data.start, "HH:mm"
            ) + "-" + TimeUtils.millis2String(data.end, "HH:mm") else TimeUtils.millis2String(data.start, "MM/dd")
            // toInt truncates, so an axisValue of 97.6 shows as "97%".
            val average = "${data.axisValue.toInt()}%"
            mXaxisSelectBean.value = XaxisSelectBean(time, average)
        } else if (data is PressureChartBean) {
            val time = formatTime(curType, data.start, data.end)
            val average = data.axisValue.toInt().toString()
            // Only the pressure branch fills the third XaxisSelectBean field, with the bean's
            // level.
            mXaxisSelectBean.value = XaxisSelectBean(time, average, data.level)
        } else if (data is WeightChartBean) {
            val time = formatTime(curType, data.start, data.end)
            // The weight value is the whole bean serialized to JSON rather than a single number.
            val average = JsonUtils.toJson(data)
            mXaxisSelectBean.value = XaxisSelectBean(time, average)
        } else if (data is StepChartBean) {
            val time = if (curType == 0) TimeUtils.millis2String(
                data.start, "HH:mm"
            ) + "-" + TimeUtils.millis2String(data.end, "HH:mm") else TimeUtils.millis2String(data.start, "MM/dd")
            val average = data.axisValue.toInt().toString()
            mXaxisSelectBean.value = XaxisSelectBean(time, average)
        } else if (data is SportChartBean) {
            val time = formatTime(curType, data.start, data.end)
            val average = data.axisValue.toInt().toString()
            mXaxisSelectBean.value = XaxisSelectBean(time, average)
        } else if (data is BarChartBean) {
            val time = formatTime(curType, data.start, data.end)
            // Each duration is converted with toInt before it is added, so any fractions are
            // dropped per item; for example, 1.5 and 2.7 sum to 3.
            var duration = 0
            data.valueList.forEach {
                duration += it.duration.toInt()
            }
            val average = duration.toString()
            mXaxisSelectBean.value = XaxisSelectBean(time, average)
        }
    }

}
