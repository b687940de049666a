/*
 * Value and percent share for one sport type.
 */
package com.mm.data.bean

data class SportProportionDetailBean(
    val sportType: Int,
    val value: Double,
    /**
     * 百分比
     */
    val percent: Double
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it; it starts at 0.
     */
    var statisticalType = 0
}
