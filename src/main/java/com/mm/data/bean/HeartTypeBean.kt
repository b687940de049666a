/*
 * A heart-rate category by type code 0–3, with its value and bounds.
 */
package com.mm.data.bean

data class HeartTypeBean(
    val type: Int,  //0==平均心率   1==静息平均心率   2==过低平均心率   3==过高平均心率
    val value: Int,
    val max: Int,
    val min: Int
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var selected = false

    companion object {
        const val heartRange = 0
        const val heartQuiet = 1
        const val heartLow = 2
        const val heartHigh = 3
    }
}
