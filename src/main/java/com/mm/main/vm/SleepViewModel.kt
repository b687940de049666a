/*
 * Fetches sleep records and sleep-clock music through the repository, and turns sleep records into
 * data for an area chart, a stacked bar chart and a radar chart, each published through its own
 * CommonLiveData. The fetch methods hand a repository call to superLaunchRequest, which targets
 * mSleepData or mSleepClockMusicData. The parse methods take lists from the caller and set their
 * LiveData values directly. parseBarData also fills mXaxisSelectMap, which getLastestMoreDayData
 * checks before selecting the last bar of the current mSleepData, so selection needs bars parsed
 * first.
 */
package com.mm.main.vm

import android.content.Context
import com.mm.common.util.DateUtils
import com.blankj.utilcode.util.TimeUtils
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.RadarEntry
import com.mm.components.chart.sleep.area.SleepRectBarBean
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.AreaChartBean
import com.mm.data.bean.app.BarChartBean
import com.mm.data.bean.app.ScoreBean
import com.mm.data.bean.app.SleepClockMusicRsp
import com.mm.data.bean.app.SleepRsp
import com.mm.data.repository.app.SleepRepository
import com.mm.main.R
import com.mm.main.bean.SleepAreaBean
import java.util.Collections
import java.util.Date

class SleepViewModel : BaseHealthViewModel<SleepRepository>() {
    
    val mSleepData = CommonLiveData<SleepRsp>()
    val mSleepClockMusicData = CommonLiveData<List<SleepClockMusicRsp>>()

    val mSleepAreaData = CommonLiveData<SleepAreaBean>()
    val mSleepBarData = CommonLiveData<List<BarEntry>>()
    val mSleepRadarData = CommonLiveData<List<RadarEntry>>()

    /**
     * 请求睡眠闹钟音乐信息
     */
    fun getSleepClockMusic() {
        superLaunchRequest(mSleepClockMusicData){
            repository.fetchSleepClockMusic()
        }
    }

    /**
     * 请求睡眠数据
     */
    fun getSleepData(startDate: String, endDate: String, curType: Int) {
        // Both dates are parsed with the "yyyy-MM-dd" pattern into epoch milliseconds and sent as
        // strings, with curType also sent as a string.
        superLaunchRequest(mSleepData){
            repository.fetchSleep(
                TimeUtils.string2Millis(startDate, "yyyy-MM-dd").toString(),
                TimeUtils.string2Millis(endDate, "yyyy-MM-dd").toString(),
                curType.toString()
            )
        }
    }

    private fun formatDay(date: Date): String {
        return TimeUtils.date2String(date, "MM-dd")
    }

    private fun formatTime(date: Date): String {
        return TimeUtils.date2String(date, "HH:mm")
    }

    /**
     * 处理区域图数据
     */
    fun parseAreaData(context: Context, date: Date, areaList: List<AreaChartBean>) {
        val list = mutableListOf<SleepRectBarBean>()
        val labelList = mutableListOf<String>()
        if (areaList.isNotEmpty()) {
            //有数据,转换为睡眠区块数据
            areaList.forEach {
                // Block durations are truncated to Int here.
                list.add(SleepRectBarBean(it.start, it.end, it.type, it.duration.toInt()))
            }
            // The label range comes from the first block's start and the last block's end, so
            // areaList is expected to be in time order.
            val startDate = TimeUtils.millis2Date(list[0].start)
            val endDate = TimeUtils.millis2Date(list[list.size - 1].end)

            labelList.add(formatDay(startDate))
            labelList.add(formatTime(startDate) + context.getString(R.string.str_sleep_sleep))

            labelList.add(formatDay(endDate))
            labelList.add(formatTime(endDate) + context.getString(R.string.str_sleep_wake))

        } else {
            //显示默认的美观数据
            val startDateStr = TimeUtils.date2String(DateUtils.addDays(date, -1), "MM-dd")
            // Placeholder labels run from 21:00 on the day before date to 9:00 on date, while the
            // block list stays empty.
            val endDateStr = TimeUtils.date2String(date, "MM-dd")
            labelList.add(startDateStr)
            labelList.add("21:00" + context.getString(R.string.str_sleep_sleep))

            labelList.add(endDateStr)
            labelList.add("9:00" + context.getString(R.string.str_sleep_wake))
        }

        mSleepAreaData.value = SleepAreaBean(list, labelList)
    }

    /**
     * 处理柱状图数据
     */
    fun parseBarData(date: Date, dayType: Int, barList: List<BarChartBean>) {
        // dayType 1 gives 7 x slots, 2 gives the number of days in date's month, and any other
        // value gives 0, which adds no padding or default bars.
        val dataSize: Int = when (dayType) {
            1 -> {
                7
            }
            2 -> {
                DateUtils.getDaysInMonth(date)
            }
            else -> {

                0
            }
        }

        val list = mutableListOf<BarEntry>()

        if (barList.isNotEmpty()) {
            val xAxisList = mutableListOf<Float>()
            val sumList = mutableListOf<Int>()

            barList.forEach { data ->
                var sum = 0
                data.valueList.forEach {
                    sum += it.duration.toInt()
                }
                sumList.add(sum)
            }
            // maxSum is the largest per-bar duration total. Collections.max has at least one
            // element here because barList is not empty.
            val maxSum = Collections.max(sumList)
            //有数据,重新创建并计算每个柱状图的比例
            barList.forEach { data ->
                xAxisList.add(data.axisPos)

                mXaxisSelectMap[data.axisPos] = data
                //计算插入的比例
                var sleepSum = 0
                // The map is keyed by type, so a repeated type keeps only its last duration, while
                // sleepSum still adds both.
                val valueDataMap = mutableMapOf<Int, Float>()

                data.valueList.forEach {
                    sleepSum += it.duration.toInt()
                    valueDataMap[it.type] = it.duration.toFloat()
                }

                // Types 0 to 3 are filled with 0 when absent. Key 4 becomes filler equal to maxSum
                // minus this bar's total, so every bar stacks to maxSum. With totals 300 and 480,
                // maxSum is 480 and the 300 bar gets 180 of filler. A bar with a total of 0 is all
                // filler.
                for (index in 0 until 5) {
                    val value = valueDataMap[index]

                    if (index < 4) {
                        //如果type不匹配则补充该type的值为0
                        if (value == null) {
                            valueDataMap[index] = 0f
                        }
                    } else {
                        //白天保持比例一致,如果总睡眠时间是0为全空状态
                        valueDataMap[index] = (maxSum - sleepSum).toFloat()
                    }
                }

                //转化成数组list
                val barValues = mutableListOf<Float>()
                // mutableMapOf keeps insertion order, so stack values follow the order types first
                // appear in valueList, then the added zero types, then key 4. For types 2 and 0,
                // the order is 2, 0, 1, 3, 4.
                valueDataMap.forEach {
                    barValues.add(it.value)
                }

                list.add(
                    BarEntry(
                        data.axisPos,
                        barValues.toFloatArray()
                    )
                )
            }

            // Each x position from 0 to dataSize-1 without a real bar gets an empty bar that is
            // filled entirely with maxSum.
            for (index in 0 until dataSize) {
                val indexF = index.toFloat()

                if (!xAxisList.contains(indexF)) {
                    list.add(
                        BarEntry(
                            indexF, floatArrayOf(
                                0f,
                                0f,
                                0f,
                                0f,
                                maxSum.toFloat()
                            )
                        )
                    )
                }
            }
        } else {
            //显示默认的美观数据
            for (index in 0 until dataSize) {
                // With no data, every slot gets a bar made only of filler with the fixed value
                // 100.
                list.add(
                    BarEntry(
                        index.toFloat(), floatArrayOf(
                            0f,
                            0f,
                            0f,
                            0f,
                            100f
                        )
                    )
                )
            }

        }

        if (list.size > 1) {
            // Padding bars are appended after the real ones, so the list is re-sorted with it.getX()
            // as the key.
            list.sortBy { it.getX() }
        }

        mSleepBarData.value = list
    }

    /**
     * 处理雷达图数据
     */
    fun parseRadarData(scoreList: MutableList<ScoreBean>) {
        val list = mutableListOf<RadarEntry>()

        if (scoreList.isNotEmpty()) {
            if (scoreList.size > 1) {
                // This sorts the caller's list in place by type, so the radar points follow type
                // order.
                scoreList.sortBy { it.type }
            }

            scoreList.forEach {
                //有数据
                list.add(RadarEntry(it.score.toFloat()))
            }
        } else {
            //没有数据
            for (index in 0 until 7) {
                // With no scores, seven zero points are published.
                list.add(RadarEntry(0f))
            }
        }

        mSleepRadarData.value = list
    }

    /**
     * 选中柱状图最后一项的数据
     */
    fun getLastestMoreDayData(curType: Int) {
        if (mXaxisSelectMap.isEmpty()) {
            return
        }
        // curIndex is -1 when mSleepData has no value, no barList, or an empty one, and the method
        // then returns early.
        var curIndex: Int = (mSleepData.value?.barList?.size ?: 0) - 1
        if (curIndex < 0) {
            return
        }

        // The axis position of the last bar in the loaded response is passed on as the selected x
        // position.
        var xAxisPos = mSleepData.value?.barList?.get(curIndex)?.axisPos ?: 0f
        getXaxisSelectInfo(xAxisPos, curType)
    }
}
