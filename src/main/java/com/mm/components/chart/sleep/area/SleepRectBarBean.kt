/*
 * Holds one sleep segment: start and end, a type code and a duration.
 */
package com.mm.components.chart.sleep.area

data class SleepRectBarBean(
    var start: Long,
    var end: Long,
    var type: Int,
    var duration: Int
)
