/*
 * One measurement mode option. The companion constants give the ids for the single, repeated and
 * automatic modes.
 */
package com.mm.device.product.measure.blood.bean

data class BloodPressureMeasureModeBean(
    val id: Int,
    val name: String,
    val desc: String,
    var selected: Boolean
) {

    companion object {
        const val ID_ONCE = 0//单次测量
        const val ID_MORE = 1//多次测量
        const val ID_AUTO = 2//自动测量
    }

}
