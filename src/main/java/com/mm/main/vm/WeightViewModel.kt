/*
 * Holds the weight screen's state in live data fields. The add, update, record and range requests
 * each pass a repository call and their own live data to superLaunchRequest. getWeightChartData
 * then reshapes the chartList of the last loaded weight response into bar entries for weight or
 * line entries for body fat. It also keys each chart item in mXaxisSelectMap by its axis position.
 * It therefore has an effect only after getWeightData has filled mWeightData.
 */
package com.mm.main.vm

import com.blankj.utilcode.util.TimeUtils
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.HealthRecordRsp
import com.mm.data.bean.app.WeightRsp
import com.mm.data.repository.app.WeightRepository

class WeightViewModel : BaseHealthViewModel<WeightRepository>() {

    val mWeightData = CommonLiveData<WeightRsp>()
    val mWeightBarData = CommonLiveData<List<BarEntry>>()
    val mWeightLineData = CommonLiveData<List<Entry>>()
    val mWeightRecordResult = CommonLiveData<HealthRecordRsp>()
    val mAddWeightResult = CommonLiveData<String>()
    val mUpdateWeightResult = CommonLiveData<String>()

    /**
     * 添加体重信息
     */
    fun addWeight(weight: String, fatRate: String, time: String) {
        superLaunchRequest(mAddWeightResult) {
            repository.addWeight(weight, fatRate, time)
        }
    }

    /**
     * 获取体重图表数据（0：体重柱状图，其他：体脂率折线图）
     */
    fun getWeightChartData(weightType: Int) {
        // Does nothing while no weight response is stored or its chartList is null. Each entry's x
        // value is the item's axisPos, so two items with the same axisPos share one map key and
        // the later item wins.
        mWeightData.value?.chartList?.let {
            if (weightType == 0) {
                // This local list shadows the mWeightData property only inside this branch; the
                // chartList was already read from the property above.
                val mWeightData = mutableListOf<BarEntry>()

                it.forEach {
                    mWeightData.add(
                        BarEntry(
                            it.axisPos.toFloat(), it.weight.toFloat()
                        )
                    )

                    mXaxisSelectMap[it.axisPos] = it
                }

                mWeightBarData.value = mWeightData
            } else {
                val mWeightLineData = mutableListOf<Entry>()

                it.forEach {
                    // Body fat rate is scaled by 100 for the y axis, so a rate of 0.235 plots as
                    // 23.5.
                    mWeightLineData.add(
                        Entry(
                            it.axisPos.toFloat(), it.bodyFatRate.times(100).toFloat()
                        )
                    )
                    mXaxisSelectMap[it.axisPos] = it
                }
                // The this qualifier is required here because the local list has the same name as
                // the property.
                this.mWeightLineData.value = mWeightLineData
            }
        }
    }

    /**
     * 获取体重数据
     */
    fun getWeightData(startDate: String, endDate: String, curType: Int) {
        // Dates come in as yyyy-MM-dd text and are sent as epoch milliseconds at the start of that
        // day in the device time zone; curType is sent as its decimal text.
        superLaunchRequest(mWeightData) {
            repository.fetchWeight(
                TimeUtils.string2Millis(startDate, "yyyy-MM-dd").toString(),
                TimeUtils.string2Millis(endDate, "yyyy-MM-dd").toString(),
                "$curType"
            )
        }
    }

    /**
     * 获取体重记录
     */
    fun getWeightRecord() {
        superLaunchRequest(mWeightRecordResult) {
            repository.fetchWeightRecord()
        }
    }

    /**
     * 更新体重信息
     */
    fun updateWeight(weight: String, fatRate: String, time: String) {
        superLaunchRequest(mUpdateWeightResult) {
            repository.updateWeight(weight, fatRate, time)
        }
    }
}
