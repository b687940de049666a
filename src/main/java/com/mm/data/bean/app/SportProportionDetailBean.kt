/*
 * Holds one sport type's raw value and its percent share within a proportion group.
 */
package com.mm.data.bean.app

data class SportProportionDetailBean(val sportType: Int, val value: Double, val percent: Double) {
    /**
     * Declared in the body rather than the constructor, so equals, hashCode, toString and copy
     * ignore it; it starts at 0 until set.
     */
    var statisticalType: Int = 0
}
