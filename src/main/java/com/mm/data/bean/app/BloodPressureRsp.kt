/*
 * Groups blood pressure chart items, an average, abnormal readings and all readings in one
 * response; any of the four may be null.
 */
package com.mm.data.bean.app

data class BloodPressureRsp(
    val bloodPressureItemList: List<BloodPressureChartBean>?,
    val bloodPressureAvg: BloodPressureAvg?,
    val abnormalBloodPressureList: List<BloodPressureBean>?,
    val bloodPressureList: List<BloodPressureBean>?
)
