/*
 * Carries optional max and min bounds, start and end strings, and a level whose shown codes are
 * low (1) and high (2).
 */
package com.mm.data.bean.app

data class AbnormalBean(
    val max: Int?,
    val min: Int?,
    val start: String?,
    val end: String?,
    val level: Int?
) {
    companion object {
        const val low = 1
        const val high = 2
    }
}
