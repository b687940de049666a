/*
 * Immutable record of an Int max/min range, start and end strings, and a level that is low (1) or
 * high (2).
 */
package com.mm.data.bean

data class AbnormalBean(val max: Int, val min: Int, val start: String, val end: String, val level: Int) {
    companion object {
        // Values for level
        const val low = 1
        const val high = 2
    }
}
