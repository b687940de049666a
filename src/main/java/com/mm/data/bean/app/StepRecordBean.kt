package com.mm.data.bean.app

/**
 * One step record holding a step count and distance as integers, plus a time.
 */
data class StepRecordBean(
    val step: Int,
    val distance: Int,
    val time: Long
)
