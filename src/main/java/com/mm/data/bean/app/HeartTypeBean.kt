/*
 * One heart-rate option; type takes the values of the companion constants.
 */
package com.mm.data.bean.app

data class HeartTypeBean(
    val type: Int?, //0:区间  1:静息心率  2:心率过低  3:心率过高
    val value: Int?,
    val max: Int?,
    val min: Int?,
) {
    /**
     * Declared outside the constructor, so equals and copy ignore it.
     */
    var selected: Boolean = false

    companion object {
        const val heartRange = 0
        const val heartQuiet = 1
        const val heartLow = 2
        const val heartHigh = 3
    }
}
