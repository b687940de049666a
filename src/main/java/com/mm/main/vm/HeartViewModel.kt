/*
 * Turns heart rate responses into chart data and into the text for a selected x position.
 * `getHeartData` converts the date strings to milliseconds and fetches into `mHeartData`.
 * `parseHeartChart` then sends one chart type (range, resting, low or high) either to day-mode
 * live data when `dayType` is 0 or to `mDaysCombinedData` otherwise. While parsing, it fills four
 * maps keyed by x position. `getSelectInfo` and `getLastestData` read those maps through
 * `formatSelectBean` to post `mXaxisSelectBean`, so a chart must be parsed before its selection
 * works.
 */
package com.mm.main.vm

import com.blankj.utilcode.util.TimeUtils
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.mm.components.chart.heart.bean.CbarData
import com.mm.components.chart.heart.bean.ClineData
import com.mm.components.chart.heart.bean.CombinedBean
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.ExtremumBean
import com.mm.data.bean.app.HeartRangeBean
import com.mm.data.bean.app.HeartRsp
import com.mm.data.bean.app.HeartTypeBean
import com.mm.data.bean.app.QuietHeartBean
import com.mm.data.repository.app.HeartRepository
import com.mm.main.bean.XaxisSelectBean

class HeartViewModel : BaseHealthViewModel<HeartRepository>() {

    val mHeartData = CommonLiveData<HeartRsp>()
    val mHeartTypeData = CommonLiveData<List<HeartTypeBean>>()

    //day
    val mDayRangeLineData = CommonLiveData<List<Entry>>()
    val mDayQuietData = CommonLiveData<Float>()
    val mDayLineFeaPointData = CommonLiveData<List<Entry>>()


    /**
     * Each map links a float x position to the bean drawn there. The shown code never clears them,
     * so a new response overwrites matching positions and leaves other positions in place.
     */
    private val mHeartSelectRangeMap = mutableMapOf<Float, Any>()
    private val mHeartSelectQuietMap = mutableMapOf<Float, Any>()
    private val mHeartSelectLowMap = mutableMapOf<Float, Any>()
    private val mHeartSelectHighMap = mutableMapOf<Float, Any>()

    //days or month
    val mDaysCombinedData = CommonLiveData<CombinedBean>()


    private fun formatSelectBean(
        curType: Int,
        heartType: Int,
        xAxisPos: Float,
        map: MutableMap<Float, Any>
    ) {
        // Before any parse has filled this map, a selection does nothing and the previous
        // `mXaxisSelectBean` value stays.
        if (map.isEmpty()) return
        var selectBean: XaxisSelectBean? = null
        // The lookup needs the exact float key that the parser stored, for example 3.0f. A touch
        // position that differs slightly finds nothing.
        if (map[xAxisPos] != null) {
            when (map[xAxisPos]) {
                is HeartRangeBean -> {
                    val curBean = map[xAxisPos] as HeartRangeBean
                    val date = formatTime(curType, curBean.start, curBean.end)
                    selectBean = XaxisSelectBean(
                        date,
                        curBean.axisValue.toInt().toString()
                    )
                }
                is QuietHeartBean -> {
                    val curBean = map[xAxisPos] as QuietHeartBean
                    // A missing start or end is passed to `formatTime` as 0.
                    val date = formatTime(curType, curBean.start ?: 0L, curBean.end ?: 0L)
                    selectBean = XaxisSelectBean(
                        date,
                        curBean.axisValue.toInt().toString()
                    )
                }
                is ExtremumBean -> {
                    val curBean = map[xAxisPos] as ExtremumBean
                    val date = formatTime(curType, curBean.start ?: 0L, curBean.end ?: 0L)
                    // Heart type 2 shows the low fields and every other type shows the high
                    // fields. When `curType` is 0, the bean's single `lowValue` or `highValue` is
                    // used; otherwise the period's `lowMin` or `highMax` is used.
                    selectBean = if (heartType == 2) {
                        if (curType == 0) {
                            XaxisSelectBean(
                                date,
                                "${curBean.lowValue}"
                            )
                        } else {
                            XaxisSelectBean(
                                date,
                                "${curBean.lowMin}"
                            )
                        }
                    } else {
                        if (curType == 0) {
                            XaxisSelectBean(
                                date,
                                "${curBean.highValue}"
                            )
                        } else {
                            XaxisSelectBean(
                                date,
                                "${curBean.highMax}"
                            )
                        }
                    }
                }
            }
        }
        // A stored value of any other class leaves `selectBean` null, so nothing is posted.
        selectBean ?: return
        mXaxisSelectBean.value = selectBean
    }

    /***
     * 心率变化 日模式
    ***/
    private fun parseDayHeartRange(heartRsp: HeartRsp) {
        // Each range item gives one line point (`axisPos`, `axisValue`) and is stored for
        // selection. A null or empty list posts an empty line.
        val listEntity = mutableListOf<Entry>()
        heartRsp.heartRangeList?.let {
            if (it.isNotEmpty()) {
                it.forEach { entity ->
                    listEntity.add(Entry(entity.axisPos, entity.axisValue))
                    mHeartSelectRangeMap[entity.axisPos] = entity
                }
            }
        }
        mDayRangeLineData.value = listEntity
    }

    /***
     * 静息心率 日模式
     ***/
    private fun parseDayHeartQuiet(heartRsp: HeartRsp) {
        //无数据
        heartRsp.quietHeartList?.let {
            // This `return` leaves the whole function, so an empty list posts nothing. A null list
            // skips the check and posts null.
            if (it.isEmpty()) return
        }
        // Only the first resting item is used in day mode, as a single value rather than a line.
        val data: QuietHeartBean? = heartRsp.quietHeartList?.run {
            get(0)
        }
        mDayQuietData.value = data?.axisValue
    }

    /***
     * 心率的 心率最低点 日模式
     ***/
    private fun parseDayHeartLow(heartRsp: HeartRsp) {
        val listEntity = mutableListOf<Entry>()
        heartRsp.extremumList?.let {
            if (it.isNotEmpty()) {
                it.forEach { extremumBean ->
                    listEntity.add(Entry(extremumBean.axisPos, extremumBean.lowValue.toFloat()))
                    mHeartSelectLowMap[extremumBean.axisPos] = extremumBean
                }
            }
        }
        // Low and high both post to `mDayLineFeaPointData`, so the chart shows whichever was
        // parsed last.
        mDayLineFeaPointData.value = listEntity
    }

    /***
     *  心率的 心率最高点 日模式
     ***/
    private fun parseDayHeartHigh(heartRsp: HeartRsp) {
        val listEntity = mutableListOf<Entry>()
        heartRsp.extremumList?.let {
            if (it.isNotEmpty()) {
                it.forEach { extremumBean ->
                    listEntity.add(Entry(extremumBean.axisPos, extremumBean.highValue.toFloat()))
                    mHeartSelectHighMap[extremumBean.axisPos] = extremumBean
                }
            }
        }
        mDayLineFeaPointData.value = listEntity
    }


    /*-----------------------Days or month--------------------*/


    private fun parseDaysExtremumList(isLow: Boolean, heartRsp: HeartRsp) {
        // Builds a stacked bar of base and height per item. The full bar sits on `min` with height
        // `max - min`; for example, min 55 and max 120 give [55, 65]. The low overlay starts at
        // `min` with height `lowMax - lowMin`. The high overlay ends at `max`; for example, max
        // 120, highMax 120 and highMin 110 give [110, 10].
        val cbr = CombinedBean()
        val cbarEntityList = mutableListOf<BarEntry>()
        val clineEntityList = mutableListOf<BarEntry>()
        heartRsp.extremumList?.let {
            if (it.isNotEmpty()) {
                it.forEach { extremumBean ->
                    (if (isLow) mHeartSelectLowMap else mHeartSelectHighMap)[extremumBean.axisPos] = extremumBean
                    cbarEntityList.add(
                        BarEntry(
                            extremumBean.axisPos,
                            floatArrayOf(
                                extremumBean.min.toFloat(),
                                (extremumBean.max - extremumBean.min).toFloat()
                            )
                        )
                    )
                    if (isLow) {
                        clineEntityList.add(
                            BarEntry(
                                extremumBean.axisPos,
                                floatArrayOf(
                                    extremumBean.min.toFloat(),
                                    (extremumBean.lowMax - extremumBean.lowMin).toFloat()
                                )
                            )
                        )
                    } else {
                        clineEntityList.add(
                            BarEntry(
                                extremumBean.axisPos,
                                floatArrayOf(
                                    (extremumBean.max - (extremumBean.highMax - extremumBean.highMin)).toFloat(),
                                    (extremumBean.highMax - extremumBean.highMin).toFloat()
                                )
                            )
                        )
                    }
                }
            }
        }
        // The full bars and the low/high overlay bars go into one `CbarData`, and no line data is
        // set.
        cbr.cBarData = CbarData(cbarEntityList, clineEntityList)
        mDaysCombinedData.value = cbr
    }

    /***
     * 心率的 心率最高点
     ***/
    private fun parseDaysHeartHigh(heartRsp: HeartRsp) {
        parseDaysExtremumList(false, heartRsp)
    }

    /***
     * 心率的 心率最低点
     ***/
    private fun parseDaysHeartLow(heartRsp: HeartRsp) {
        parseDaysExtremumList(true, heartRsp)
    }

    /***
     * 心率的 静息心率
     ***/
    private fun parseDaysHeartQuiet(dayType: Int, heartRsp: HeartRsp) {
        val combinedEntity = CombinedBean()
        val clineEntityList = mutableListOf<Entry>()
        heartRsp.quietHeartList?.let {
            if (it.isNotEmpty()) {
                it.forEach {
                    clineEntityList.add(Entry(it.axisPos, it.axisValue))
                    mHeartSelectQuietMap[it.axisPos] = it
                }
            }
        }
        val clineData = ClineData(clineEntityList)
        // Only `dayType` 1 sets `drawableCircle` on the resting line.
        if (dayType == 1) {
            clineData.drawableCircle = true
        }
        combinedEntity.cLineData = clineData
        mDaysCombinedData.value = combinedEntity
    }

    /***
     * 心率的 心率变化
     ***/
    private fun parseDaysHeartRange(heartRsp: HeartRsp) {
        val combinedEntity = CombinedBean()
        val cbarEntityList = mutableListOf<BarEntry>()
        val clineEntityList = mutableListOf<Entry>()
        heartRsp.heartRangeList?.let {
            if (it.isNotEmpty()) {
                it.forEach { heartRangeBean ->
                    cbarEntityList.add(
                        BarEntry(
                            heartRangeBean.axisPos,
                            if (heartRangeBean.min != heartRangeBean.max) {
                                floatArrayOf(
                                    heartRangeBean.min.toFloat(),
                                    (heartRangeBean.max - heartRangeBean.min).toFloat()
                                )
                            } else {
                                floatArrayOf(
                                    heartRangeBean.min.toFloat(), 5f
                                )
                            }
                        )
                    )
                    // The average line shares each bar's x position, and both charts are posted
                    // together in one `CombinedBean`.
                    clineEntityList.add(Entry(heartRangeBean.axisPos, heartRangeBean.axisValue))
                    mHeartSelectRangeMap[heartRangeBean.axisPos] = heartRangeBean
                }
            }
        }
        combinedEntity.cBarData = CbarData(cbarEntityList)
        combinedEntity.cLineData = ClineData(clineEntityList).also { it.fillDrawableType = 1 }
        mDaysCombinedData.value = combinedEntity
    }


    fun getHeartData(startDate: String, endDate: String, curType: Int) {
        superLaunchRequest(mHeartData) {
            // Start and end are parsed with the pattern yyyy-MM-dd and sent as millisecond
            // strings, together with `curType`.
            repository.fetchHeart(
                TimeUtils.string2Millis(startDate, "yyyy-MM-dd").toString(),
                TimeUtils.string2Millis(endDate, "yyyy-MM-dd").toString(),
                curType.toString()
            )
        }
    }

    fun getLastestData(curType: Int) {
        // The `?:` binds before `==`, so this reads as (size ?: 0) == 0 and returns when the range
        // list is missing or empty.
        if (mHeartData.value?.heartRangeList?.size ?: 0 == 0) return
        // Selects the last range item's x position, falling back to 0f if that item is null. The
        // lookup always uses heart type 0, the range map.
        val axisPos: Float = mHeartData.value?.heartRangeList?.run {
            get(size - 1)?.axisPos
        } ?: 0f
        getSelectInfo(curType, 0, axisPos)
    }

    fun getSelectInfo(curType: Int, heartType: Int, xAxisPos: Float) {
        // Heart type chooses the map; values outside 0–3 do nothing.
        when (heartType) {
            //心率变化
            0 -> formatSelectBean(curType, heartType, xAxisPos, mHeartSelectRangeMap)
            //静息心率
            1 -> formatSelectBean(curType, heartType, xAxisPos, mHeartSelectQuietMap)
            //心率最低点
            2 -> formatSelectBean(curType, heartType, xAxisPos, mHeartSelectLowMap)
            //心率最高点
            3 -> formatSelectBean(curType, heartType, xAxisPos, mHeartSelectHighMap)
        }
    }

    fun parseHeartChart(dayType: Int, heartType: Int, heartRsp: HeartRsp) {
        // `dayType` 0 is day mode; every other value uses the multi-day parsers, and only the
        // resting parser also receives `dayType`.
        if (dayType == 0) {
            when (heartType) {
                //心率变化
                0 -> parseDayHeartRange(heartRsp)
                //静息心率
                1 -> parseDayHeartQuiet(heartRsp)
                //心率最低点
                2 -> parseDayHeartLow(heartRsp)
                //心率最高点
                3 -> parseDayHeartHigh(heartRsp)
            }
        } else {
            when (heartType) {
                //心率变化
                0 -> parseDaysHeartRange(heartRsp)
                //静息心率
                1 -> parseDaysHeartQuiet(dayType, heartRsp)
                //心率最低点
                2 -> parseDaysHeartLow(heartRsp)
                //心率最高点
                3 -> parseDaysHeartHigh(heartRsp)
            }
        }
    }

    fun parseHeartType(heartType: Int, heartRsp: HeartRsp) {
        heartRsp.heartTypeList?.let {
            // An empty list returns without posting, while a null list skips this check and posts
            // null at the end.
            if (it.isEmpty()) return
        }
        heartRsp.heartTypeList?.forEach {
            // Sets `selected` only on items whose type equals `heartType`. Items already marked
            // selected in the response stay selected.
            it.type?.let { type ->
                if (heartType == type) {
                    it.selected = true
                }
            }
        }
        mHeartTypeData.value = heartRsp.heartTypeList
    }
}
