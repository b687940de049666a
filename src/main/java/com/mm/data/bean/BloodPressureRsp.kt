/*
 * Groups chart points, one average and the abnormal blood pressure readings.
 */
package com.mm.data.bean

data class BloodPressureRsp(
    val bloodPressureItemList: List<BloodPressureChartBean>,
    val bloodPressureAvg: BloodPressureAvg,
    val abnormalBloodPressureList: List<BloodPressureBean>
)
