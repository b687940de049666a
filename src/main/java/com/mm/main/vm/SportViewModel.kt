/*
 * Turns sport responses into values that observers read from the CommonLiveData fields.
 * fetchSportRecordTotal, getSportData, getSportDetail and getSportRecordList each pass a
 * repository call to superLaunchRequest along with the live data it should fill. The remaining
 * methods work on a SportRsp the caller already has and set their live data directly.
 * getSportChart also stores each bar's item in the inherited mXaxisSelectMap, keyed by x position.
 * Proportion lists are cached per statisticalType in mProportionMap, and the cache is tied to one
 * SportRsp instance.
 */
package com.mm.main.vm

import com.blankj.utilcode.util.TimeUtils
import com.github.mikephil.charting.data.BarEntry
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.SportDetailRsp
import com.mm.data.bean.app.SportProportionDetailBean
import com.mm.data.bean.app.SportRecordRsp
import com.mm.data.bean.app.SportRecordTotalRsp
import com.mm.data.bean.app.SportRsp
import com.mm.data.bean.app.SportStatisticalTypeBean
import com.mm.data.repository.app.SportRepository

class SportViewModel : BaseHealthViewModel<SportRepository>() {

    val mSportData = CommonLiveData<SportRsp>()
    val mStatisticalBarData = CommonLiveData<List<BarEntry>>()
    val mSportStatisticalData = CommonLiveData<List<SportStatisticalTypeBean>>()
    val mSportProportionList = CommonLiveData<List<SportProportionDetailBean>>()
    val mSportRecordData = CommonLiveData<List<SportRecordRsp>>()
    val mSportDetailData = CommonLiveData<SportDetailRsp>()
    val mSportRecordTotalData = CommonLiveData<SportRecordTotalRsp>()

    /**
     * Holds proportion lists keyed by statisticalType, taken from mProportionSource. It is reused
     * only while that same instance is passed in again.
     */
    private val mProportionMap = mutableMapOf<Int, List<SportProportionDetailBean>>()
    private var mProportionSource: SportRsp? = null

    fun fetchSportRecordTotal() {
        superLaunchRequest(mSportRecordTotalData) {
            repository.fetchSportRecordTotal()
        }
    }

    /**
     * 获取运动走势数据
     * statisticalType : 0 时长; 1 次数; 2 卡路里
     */
    fun getSportChart(sportRsp: SportRsp, statisticalType: Int) {
        val entries = mutableListOf<BarEntry>()
        // A statisticalType outside 0 to 2 matches no branch, so an empty list is posted. For
        // example, type 1 with three count items posts three bars in the order of the source list,
        // with no sorting.
        when (statisticalType) {
            0 -> {
                if (sportRsp.sportDurationList.size != 0) {
                    sportRsp.sportDurationList.forEach {
                        entries.add(BarEntry(it.axisPos, it.axisValue))
                        // The map is never cleared here. Keys from earlier calls stay, and a later
                        // item at the same axisPos replaces the earlier one.
                        mXaxisSelectMap[it.axisPos] = it
                    }
                }
            }
            1 -> {
                if (sportRsp.sportCountList.size != 0) {
                    sportRsp.sportCountList.forEach {
                        entries.add(BarEntry(it.axisPos, it.axisValue))
                        mXaxisSelectMap[it.axisPos] = it
                    }
                }
            }
            2 -> {
                if (sportRsp.sportKoalList.size != 0) {
                    sportRsp.sportKoalList.forEach {
                        entries.add(BarEntry(it.axisPos, it.axisValue))
                        mXaxisSelectMap[it.axisPos] = it
                    }
                }
            }
        }
        // This is posted even when the list is empty, so observers receive an empty chart.
        mStatisticalBarData.value = entries
    }

    fun getSportData(startDate: String, endDate: String, curType: Int) {
        superLaunchRequest(mSportData) {
            // Type 3 passes bare years, widened to the whole year
            if (curType == 3) {
                // With a startDate of Y, the text becomes "Y-01-01", and an endDate of Z becomes
                // "Z-12-31". Both are then converted to millisecond strings for the request.
                val sDate = TimeUtils.string2Millis("$startDate-01-01", "yyyy-MM-dd").toString()
                val eDate = TimeUtils.string2Millis("$endDate-12-31", "yyyy-MM-dd").toString()
                repository.fetchSport(sDate, eDate, curType.toString())
            } else {
                // The other types expect full yyyy-MM-dd strings.
                val sDate = TimeUtils.string2Millis(startDate, "yyyy-MM-dd").toString()
                val eDate = TimeUtils.string2Millis(endDate, "yyyy-MM-dd").toString()
                repository.fetchSport(sDate, eDate, curType.toString())
            }
        }
    }

    fun getSportDetail(id: Int, type: Int) {
        superLaunchRequest(mSportDetailData) {
            repository.fetchSportDetail(id, type)
        }
    }

    fun getSportProportionList(sportRsp: SportRsp, statisticalType: Int) {
        // The map is refilled whenever a different sportRsp is passed. Calls with the same
        // sportRsp reuse these lists. An empty proportion list returns without posting and
        // leaves the map empty, so the next call tries again.
        if (mProportionMap.isEmpty() || mProportionSource !== sportRsp) {
            mProportionMap.clear()
            mProportionSource = sportRsp
            if (sportRsp.sportProportionList.size == 0) return
            sportRsp.sportProportionList.forEach {
                // If two entries share a statisticalType, the later list replaces the earlier one.
                mProportionMap[it.statisticalType] = it.list
            }
        }
        // When the type is missing from the map, nothing is posted, and mSportProportionList keeps
        // its previous list.
        val result = mProportionMap[statisticalType]
        result?.let {
            // This stamps the requested type onto each item in place. The map holds the same list
            // objects as sportRsp, so sportRsp sees the change too.
            it.forEach { item ->
                item.statisticalType = statisticalType
            }
            mSportProportionList.value = it
        }
    }

    fun getSportRecordList() {
        superLaunchRequest(mSportRecordData) {
            repository.fetchSportRecord()
        }
    }

    fun getSportStatisticalList(sportRsp: SportRsp, statisticalType: Int) {
        // An empty list returns without posting, so observers keep the previous selection.
        if (sportRsp.sportStatisticalList.size == 0) return
        sportRsp.sportStatisticalList.forEach {
            // Only the item matching statisticalType is selected; all others are deselected.
            it.selected = it.type == statisticalType
        }
        // The list posted here is the same instance whose selected flags were just changed.
        mSportStatisticalData.value = sportRsp.sportStatisticalList
    }

}
