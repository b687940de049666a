/*
 * Blood pressure reminder plan: two on/off switches plus a mutable list of timed entries.
 */
package com.mm.ble.hengmic.watch.bean

data class BloodPressurePlanBean(
    val bloodMeasureRemindOpen: Boolean,
    val wakeRemindOpen: Boolean,
    val list: MutableList<BloodPressurePlanDetailBean>
)
