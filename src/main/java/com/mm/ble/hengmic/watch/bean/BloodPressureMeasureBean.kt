package com.mm.ble.hengmic.watch.bean

/**
 * Because mode sits outside the constructor, equals, hashCode, toString and copy ignore it, and
 * copy resets it to 0.
 */
data class BloodPressureMeasureBean(val max: Int, val min: Int, val pulse: Int) {
    // Measurement mode; not part of the primary constructor
    var mode = 0
}
