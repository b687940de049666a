/*
 * Holds averages of systolic pressure, diastolic pressure and heart rate, plus a per-level
 * breakdown list.
 */
package com.mm.data.bean.app

data class BloodPressureAvg(
        val maxAvg :   Int?,// 高压平均
        val minAvg :   Int?,// 低压平均
        val heartRateAvg :   Int?,// 心率平均
        val bloodPressureLevelDetail :   List<BloodPressureAvgBean>?// 血压分级
)
