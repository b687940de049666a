/*
 * One blood pressure reading, with max, min, heart rate, a level code and name, and a start-to-end
 * span. The companion constants define the level codes.
 */
package com.mm.data.bean

data class BloodPressureBean(
    val id: Long,
    val uid: Long,
    val max: Int,
    val min: Int,
    val level: Int,
    val levelName: String,
    val heartRate: Int,
    val start: Long,
    val end: Long,
    val source: String,
    val isManual: Boolean
) {
    /**
     * Level codes run from 0, low pressure, up through 5, rising with severity.
     */
    companion object {
        const val BLOOD_PRESSURE_LOW = 0 //低血压
        const val BLOOD_PRESSURE_NORMAL = 1 //正常血压
        const val BLOOD_PRESSURE_HIGH = 2 //正常高值
        const val BLOOD_PRESSURE_MILD = 3 //轻度高血压
        const val BLOOD_PRESSURE_MEDIUM = 4 //中度高血压
        const val BLOOD_PRESSURE_SERIOUS = 5 //重度高血压
    }
}
