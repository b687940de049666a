/*
 * Average max, min and heart-rate values plus a breakdown list for each level.
 */
package com.mm.data.bean

data class BloodPressureAvg(
    val maxAvg: Int,
    val minAvg: Int,
    val heartRateAvg: Int,
    val bloodPressureLevelDetail: List<BloodPressureAvgBean>
)
