/*
 * Loads step data for a date range and turns its chart items into bar entries. getStepData passes
 * repository.fetchStep to superLaunchRequest, which fills mStepData. parseStepData sorts chart
 * items by x position, posts them as bars and records each item in the inherited mXaxisSelectMap.
 * getLastestData then selects the last chart item through getXaxisSelectInfo.
 */
package com.mm.main.vm

import com.blankj.utilcode.util.TimeUtils
import com.github.mikephil.charting.data.BarEntry
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.StepChartBean
import com.mm.data.bean.app.StepRsp
import com.mm.data.repository.app.StepRepository

class StepViewModel : BaseHealthViewModel<StepRepository>() {

    val mStepData = CommonLiveData<StepRsp>()
    val mStepBarData = CommonLiveData<List<BarEntry>>()
    val mAddStepTargetData = CommonLiveData<String>()

    fun addStepTarget(target: String) {
        superLaunchRequest(mAddStepTargetData) {
            repository.addStepTarget(target)
        }
    }

    fun getLastestData(curType: Int) {
        // An empty map means no chart items have been parsed yet, so there is nothing to select.
        if (mXaxisSelectMap.isEmpty()) return
        val size = mStepData.value?.chartList?.size ?: 0
        // This guard keeps get(size - 1) from being called on an empty list.
        if (size == 0) return
        // The last item has the largest axisPos only if parseStepData has already sorted this same
        // list in place.
        val x = mStepData.value?.chartList?.get(size - 1)?.axisPos ?: 0f
        getXaxisSelectInfo(x, curType)
    }

    fun getStepData(startDate: String, endDate: String, curType: Int) {
        superLaunchRequest(mStepData) {
            val sDate = TimeUtils.string2Millis(startDate, "yyyy-MM-dd").toString()
            val eDate = TimeUtils.string2Millis(endDate, "yyyy-MM-dd").toString()
            repository.fetchStep(sDate, eDate, curType.toString())
        }
    }

    fun parseStepData(chartList: MutableList<StepChartBean>) {
        // sortBy reorders the caller's list in place. For example, axisPos values 3, 1, 2 become
        // 1, 2, 3, so the bars run in ascending order.
        if (chartList.size > 1) chartList.sortBy {
            it.axisPos
        }
        val initialEntries = mutableListOf<BarEntry>()
        if (chartList.size != 0) {
            chartList.forEach {
                initialEntries.add(BarEntry(it.axisPos, it.axisValue))
                mXaxisSelectMap[it.axisPos] = it
            }
        }
        mStepBarData.value = initialEntries
    }
}
