/*
 * Holds one round's status, max, min and pulse, each zero by default.
 */
package com.mm.device.product.measure.blood.bean

data class BloodPressureMeasureMoreBean(
    val count: Int,//第几次测量
    var status: Byte = 0,
    var max: Int = 0,
    var min: Int = 0,
    var pulse: Int = 0,
)
