/*
 * One listed device. Only selected can change after it is created.
 */
package com.mm.device.product.measure.blood.bean

data class BloodPressureMeasureDeviceBean(
    val name: String,
    val mac: String,
    val logo: String?,
    val type: String?,
    var selected: Boolean,
)
