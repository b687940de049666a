/*
 * Fetches blood-oxygen data for a date range and converts its chart items into stacked bar
 * entries, keeping each item in mXaxisSelectMap by axisPos. getOxgenData fills mOxgenData and
 * parseOxgenData builds mOxgenBarData. getLastestData selects the point for the last chart item
 * through getXaxisSelectInfo, so it does nothing until parseOxgenData has put entries into the
 * map.
 */
package com.mm.main.vm

import com.blankj.utilcode.util.TimeUtils

import com.github.mikephil.charting.data.BarEntry
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.OxgenChartBean
import com.mm.data.bean.app.OxgenRsp
import com.mm.data.repository.app.OxgenRepository

//1.图表的数据需要按axisPos的顺序从小到大排序（横坐标的大小顺序）
class OxgenViewModel : BaseHealthViewModel<OxgenRepository>() {

    val mOxgenData = CommonLiveData<OxgenRsp>()

    val mOxgenBarData = CommonLiveData<List<BarEntry>>()

    fun getLastestData(curType: Int) {
        if (mXaxisSelectMap.isEmpty()) {
            return
        }
        val size = mOxgenData.value?.bloodOxygenChartList?.size ?: 0
        if (size == 0) {
            return
        }
        // Uses the axisPos of the last item in the response list, falling back to 0f if that
        // element is null.
        val axisPos = mOxgenData.value?.bloodOxygenChartList?.let {
            it[size - 1]?.axisPos
        }?: 0f
        getXaxisSelectInfo(axisPos, curType)
    }

    fun getOxgenData(startDate: String, endDate: String, curType: Int) {
        superLaunchRequest(
            result = mOxgenData,
            request = {
                repository.fetchOxgen(
                    TimeUtils.string2Millis(startDate, "yyyy-MM-dd").toString(),
                    TimeUtils.string2Millis(endDate, "yyyy-MM-dd").toString(),
                    "$curType"
                )
            }
        )
    }

    fun parseOxgenData(oxgenChartList: MutableList<OxgenChartBean>?) {
        if (oxgenChartList == null) {
            return
        }
        // Sorts the caller's own list in place by axisPos, so x values reach the chart in
        // ascending order.
        oxgenChartList.let {
            if (it.size > 1) {
                it.sortBy {
                    it.axisPos
                }
            }
        }
        val barChartEntries: MutableList<BarEntry> = mutableListOf()
        oxgenChartList.forEach {
            if (it.axisMax != it.axisMin) {
                barChartEntries.add(
                    BarEntry(
                        it.axisPos, floatArrayOf(
                            it.axisMin, it.axisMax - it.axisMin
                        )
                    )
                )
            } else {
                // A zero-width range gets a 3-unit top segment so it stays visible: min and max
                // both 97 yields [97, 3], drawn up to 100.
                barChartEntries.add(
                    BarEntry(
                        it.axisPos, floatArrayOf(
                            it.axisMin, it.axisMax - it.axisMin + 3f
                        )
                    )
                )
            }

            mXaxisSelectMap[it.axisPos] = it
        }
        mOxgenBarData.value = barChartEntries
    }
}
