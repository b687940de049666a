/*
 * Immutable chart span with a type code from 0 to 3, Long start and end, and a Double duration.
 */
package com.mm.data.bean

data class AreaChartBean(val type: Int, val start: Long, val end: Long, val duration: Double) {
    companion object {
        // Values for type
        const val deep = 3
        const val light = 2
        const val move = 1
        const val weekUp = 0
    }
}
