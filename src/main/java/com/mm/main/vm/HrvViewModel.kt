/*
 * Loads HRV records for a date range through HrvRepository and turns the returned chart items into
 * MPAndroidChart entries. getHrvData fills mHrvData. A caller then passes the chart list to
 * parseHrvData, which fills either mDayLineData or mDaysBarData depending on curType. It also
 * records each item in the inherited mXaxisSelectMap under its axisPos.
 */
package com.mm.main.vm

import com.blankj.utilcode.util.TimeUtils

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.HrvChartBean
import com.mm.data.bean.app.HrvRsp
import com.mm.data.repository.app.HrvRepository

/**
 * HRV
 */
class HrvViewModel : BaseHealthViewModel<HrvRepository>() {

    val mHrvData = CommonLiveData<HrvRsp>()

    val mDayLineData = CommonLiveData<List<Entry>>()

    val mDaysBarData = CommonLiveData<List<BarEntry>>()

    /**
     * Both dates must match yyyy-MM-dd; they are sent as epoch-millisecond strings, and curType is
     * sent as its decimal text.
     */
    fun getHrvData(startDate: String, endDate: String, curType: Int) {
        superLaunchRequest(
            result = mHrvData,
            request = {
                repository.fetchHrv(
                    TimeUtils.string2Millis(startDate, "yyyy-MM-dd").toString(),
                    TimeUtils.string2Millis(endDate, "yyyy-MM-dd").toString(),
                    "$curType"
                )
            }
        )
    }

    fun parseHrvData(curType: Int, hrvChartList: List<HrvChartBean>) {
        // A curType of 0 draws instantHeartRate as a line; any other value draws min-to-max ranges
        // as bars, keeping the list order as given.
        if (curType == 0) {
            val lineChartEntries: MutableList<Entry> = mutableListOf()
            if (hrvChartList.isNotEmpty()) {
                hrvChartList.forEach {
                    lineChartEntries.add(Entry(it.axisPos, it.instantHeartRate.toFloat()))
                    mXaxisSelectMap[it.axisPos] = it
                }
            }
            mDayLineData.value = lineChartEntries
        } else {
            // Each bar is stacked: min is the lower segment and max minus min sits on top, so min
            // 40 and max 70 gives [40, 30], reaching 70.
            val barChartEntries: MutableList<BarEntry> = mutableListOf()
            if (hrvChartList.isNotEmpty()) {
                hrvChartList.forEach {
                    barChartEntries.add(
                        BarEntry(
                            it.axisPos, floatArrayOf(
                                it.min.toFloat(), (it.max - it.min).toFloat()
                            )
                        )
                    )
                    mXaxisSelectMap[it.axisPos] = it
                }
            }
            mDaysBarData.value = barChartEntries
        }
    }

}
