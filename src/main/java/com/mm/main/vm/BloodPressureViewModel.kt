/*
 * The view model fetches, adds, edits and deletes blood pressure records through the repository,
 * and each request publishes its result into its own CommonLiveData through superLaunchRequest.
 * Chart data goes through parseXAxisPos, which builds the high and low Entry lists and fills
 * mXaxisPosMap with one slash-joined record per x position. getXAxisPosDetail and getLastestData
 * read that map later to build the popup detail, so parseXAxisPos must run first; until then they
 * return without doing anything.
 */
package com.mm.main.vm

import com.blankj.utilcode.util.TimeUtils

import com.github.mikephil.charting.data.Entry
import com.mm.core.mvvm.BaseViewModel
import com.mm.core.mvvm.livedata.CommonLiveData
import com.mm.data.bean.app.BloodPressureBean
import com.mm.data.bean.app.BloodPressureChartBean
import com.mm.data.bean.app.BloodPressureLevelRsp
import com.mm.data.bean.app.BloodPressureRsp
import com.mm.data.bean.app.HealthRecordRsp
import com.mm.data.repository.app.BloodPressureRepository
import com.mm.main.bean.BloodXaxisBean
import com.mm.main.bean.XaxisPosDetail

/**
 * @Description:血压数据页面ViewModel
 */
class BloodPressureViewModel : BaseViewModel<BloodPressureRepository>() {

    val mBloodXaxisBean = CommonLiveData<BloodXaxisBean>()

    val mBloodPressure = CommonLiveData<BloodPressureRsp>()

    val mAddBloodPressureResult = CommonLiveData<BloodPressureBean>()

    //编辑血压入口
    val mUpdateBloodPressureResult = CommonLiveData<BloodPressureBean>()

    /**
     * Keys are chart x positions, and values are "start/end/max/min/heartRate". parseXAxisPos
     * writes these values and getXAxisPosDetail splits them at the same indices. Nothing here
     * clears the map, so keys from earlier data remain unless a new item reuses the position.
     */
    var mXaxisPosMap: MutableMap<Float, String> = mutableMapOf()

    val mXaxisDetail = CommonLiveData<XaxisPosDetail>()

    val mBloodPressureLevel = CommonLiveData<BloodPressureLevelRsp>()

    val mBloodPressureRecordResult = CommonLiveData<HealthRecordRsp>()

    //删除的血压记录的结果
    val mBloodDeleteResult = CommonLiveData<Boolean>()

    /**
     * @param curType 传入的范围，按日-按周-按月
     * @param startDate 默认获取数据的开始日期
     * @param endDate 默认获取数据的结束日期
     */
    fun getHightPressureList(startDate: String, endDate: String, curType: Int?) {
        superLaunchRequest(mBloodPressure) {
            // Both yyyy-MM-dd dates are sent as millisecond strings, and a null curType is sent as
            // the text "null".
            repository.fetchBloodPressure(
                TimeUtils.string2Millis(startDate, "yyyy-MM-dd").toString(),
                TimeUtils.string2Millis(endDate, "yyyy-MM-dd").toString(),
                curType.toString()
            )
        }
    }

    /**
     * @param level 等级类型
     */
    fun getBloodPressureRecord(level: String) {
        superLaunchRequest(mBloodPressureRecordResult) {
            repository.fetchBloodPressureRecord(level)
        }
    }

    fun getBloodPressureLevel() {
        superLaunchRequest(mBloodPressureLevel) {
            repository.fetchBloodPressureLevel()
        }
    }

    /**
     * 删除的血压记录
     */
    fun deleteBloodPressureRecord(ids: MutableList<Long>) {
        superLaunchRequest(mBloodDeleteResult) {
            repository.deleteBloodPressureRecord(
                ids
            )
        }
    }

    fun getLastestData(curType: Int?) {
        if (mXaxisPosMap.isNullOrEmpty() == true) return
        val listSize = mBloodPressure.value?.bloodPressureItemList?.size ?: 0
        if (listSize == 0) return
        // The popup defaults to the last item of the fetched list, and a missing axisPos falls
        // back to 0f.
        val xAxisPos = mBloodPressure.value?.bloodPressureItemList?.get(listSize - 1)?.axisPos ?: 0f
        getXAxisPosDetail(xAxisPos,curType)
    }

    /**
     * 展示弹窗中的数据-日期
     */
    fun getXAxisPosDetail(xAxisPos: Float, curType: Int?) {
        if (mXaxisPosMap.isNullOrEmpty() == true) return
        // The lookup needs an exact Float key match, so a position that parseXAxisPos never stored
        // leaves mXaxisDetail unchanged.
        mXaxisPosMap[xAxisPos]?.let {
            val mutableMap = it.split("/")
            // For example, "1000/2000/140/90/72" gives start 1000, end 2000, maxAndMin "140/90"
            // and heartRate "72".
            val start = mutableMap[0].toLong()
            val end = mutableMap[1].toLong()
            // curType 0 is the daily range, so both start and end go through millis2String with "HH:mm";
            // other ranges pass only start with "MM/dd".
            val rangeTime: String = if (curType == 0) {
                "${TimeUtils.millis2String(start, "HH:mm")}-${TimeUtils.millis2String(end, "HH:mm")}"
            } else {
                TimeUtils.millis2String(start, "MM/dd")
            }
            //最高/最低
            val maxAndMin = mutableMap[2] + "/" + mutableMap[3]
            val heartRate = mutableMap[4]
            val detail = XaxisPosDetail(rangeTime, maxAndMin, heartRate)
            mXaxisDetail.value = detail
        }
    }

    /**
     * 组装数据
     * axisPos对应x轴坐标、max对应最高值、min对应最低值
     */
    fun parseXAxisPos(bloodPressureChartItemList: MutableList<BloodPressureChartBean>) {
        val xHeightAxisList = arrayListOf<Entry>() //最高v
        val xLowAxisList = arrayListOf<Entry>() //最低v
        bloodPressureChartItemList.forEach {
            // Items without axisPos are skipped, so they are neither plotted nor stored in the
            // map.
            val xAxisPos = it.axisPos?.toFloat()
            if (xAxisPos != null) {
                // A missing max or min is plotted at 0f, while the map keeps the raw value, which
                // shows as "null" in the popup.
                xHeightAxisList.add(Entry(xAxisPos, it.max?.toFloat() ?: 0f))
                xLowAxisList.add(Entry(xAxisPos, it.min?.toFloat() ?: 0f))
                //映射存储（点击点，展示布局数据）
                mXaxisPosMap[xAxisPos] = "${it.start}/${it.end}/${it.max}/${it.min}/${it.heartRate}"
            }
        }
        val bloodBean = BloodXaxisBean(
            xHeightAxisList,
            xLowAxisList
        )
        // The high and low lists share the same x positions in list order, so the two lines stay
        // aligned point for point.
        mBloodXaxisBean.value = bloodBean
    }

    fun updateBloodPressure(
        id: String,
        max: String,
        min: String,
        heartRate: String,
        date: String
    ) {
        superLaunchRequest(mUpdateBloodPressureResult) {
            // The date is parsed with TimeUtils' default pattern, not the yyyy-MM-dd pattern used
            // by getHightPressureList, so callers must pass the full date-time text.
            repository.updateBloodPressure(id, max, min, heartRate, TimeUtils.string2Millis(date).toString())
        }
    }

    fun addBloodPressure(max: String, min: String, heartRate: String, date: String) {
        superLaunchRequest(mAddBloodPressureResult) {
            // The add request converts the date the same way as updateBloodPressure, and the
            // response goes to mAddBloodPressureResult instead of the update channel.
            repository.addBloodPressure(
                max, min,
                heartRate, TimeUtils.string2Millis(date).toString()
            )
        }

    }
}
