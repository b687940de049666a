/*
 * Fetches stress data for a date range and converts the chart items into entries keyed by axisPos.
 * getPressureData fills mPressureData. parsePressureBarData then sorts the items and publishes
 * single-value bars to mPressureBarData when curType is 0, or line points to mLineBarData
 * otherwise. Either way it registers each item in mXaxisSelectMap.
 */
package com.mm.main.vm

import com.blankj.utilcode.util.TimeUtils

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.PressureChartBean
import com.mm.data.bean.app.PressureRsp
import com.mm.data.repository.app.PressureRepository

/**
 * 压力
 */
class PressureViewModel : BaseHealthViewModel<PressureRepository>() {

    val mPressureData = CommonLiveData<PressureRsp>()

    val mPressureBarData = CommonLiveData<List<BarEntry>>()

    val mLineBarData = CommonLiveData<List<Entry>>()

    /**
     * Dates use yyyy-MM-dd and are sent as epoch-millisecond strings, with curType sent as text.
     */
    fun getPressureData(startDate: String, endDate: String, curType: Int) {
        superLaunchRequest(
            result = mPressureData,
            request = {
                repository.fetchPressure(
                    TimeUtils.string2Millis(startDate, "yyyy-MM-dd").toString(),
                    TimeUtils.string2Millis(endDate, "yyyy-MM-dd").toString(),
                    "$curType"
                )
            }
        )
    }

    fun parsePressureBarData(curType: Int, pressureChartList: MutableList<PressureChartBean>) {
        // Sorting happens in place on the caller's list, so x values reach the chart in ascending
        // order; an item with a repeated axisPos replaces the earlier one in the map.
        pressureChartList.let {
            if (it.size > 1) {
                it.sortBy {
                    it.axisPos
                }
            }
        }
        if (curType == 0) {
            val barChartEntries: MutableList<BarEntry> = mutableListOf()
            pressureChartList.forEach {
                barChartEntries.add(BarEntry(it.axisPos, it.axisValue))
                mXaxisSelectMap[it.axisPos] = it
            }
            mPressureBarData.value = barChartEntries
        } else {
            val lineChartEntries: MutableList<Entry> = mutableListOf()
            pressureChartList.forEach {
                lineChartEntries.add(Entry(it.axisPos, it.axisValue))
                mXaxisSelectMap[it.axisPos] = it
            }
            mLineBarData.value = lineChartEntries
        }
    }


}
