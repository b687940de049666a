/*
 * Generic holder for one health summary item: a type code, an optional payload of type T (null by
 * default), and a show flag that defaults to true.
 */
package com.mm.main.bean

data class HealthProviderEntity<T>(
    var show: Boolean = true,//是否显示
    val type: Int,//类型
    var data: T? = null
) {
    /**
     * The type codes run consecutively from 0x65 to 0x6D, one per summary kind.
     */
    companion object{
        const val HEALTH_BLOOD_SUMMARY = 0x65
        const val HEALTH_SLEEP_SUMMARY = 0x66
        const val HEALTH_HEART_SUMMARY = 0x67
        const val HEALTH_HRV_SUMMARY = 0x68
        const val HEALTH_PRESSURE_SUMMARY = 0x69
        const val HEALTH_OXGEN_SUMMARY = 0x6A
        const val HEALTH_SPORT_RECORD_SUMMARY = 0x6B
        const val HEALTH_WEIGHT_SUMMARY = 0x6C
        const val HEALTH_STEP_SUMMARY = 0x6D
    }
}
