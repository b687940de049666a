/*
 * Immutable value holding three Int totals (step, distance and koal), compared field by field as a
 * data class.
 */
package com.mm.ble.hengmic.watch.bean

data class HealthSummaryBean(val step: Int, val distance: Int, val koal: Int) {

}
