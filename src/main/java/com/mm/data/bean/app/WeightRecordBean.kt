/*
 * One weight record with its fat rate, standard weight, start and time values.
 */
package com.mm.data.bean.app

data class WeightRecordBean(
    val id: Long,
    val uid: Long,
    val weight: Float,
    val bodyFatRate: Float,
    val standardWeight: Float,
    val start: Long,
    val time:Long
)
