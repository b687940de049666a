/*
 * One reminder entry at a fixed hour and minute; its repeat days and on/off state can change
 * afterwards.
 */
package com.mm.ble.hengmic.watch.bean

data class BloodPressurePlanDetailBean(
    val hour: Int,
    val minute: Int,
    // 需要使用 var= 才能赋值
    var repeatDay: String,
    var open: Boolean,
) {

    companion object {
        const val CLOSE: Byte = 0
        const val OPEN: Byte = 1
    }
}
