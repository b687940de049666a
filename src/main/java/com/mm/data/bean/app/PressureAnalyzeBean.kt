/*
 * Pressure summary whose numeric fields default to null and whose comments default to empty.
 */
package com.mm.data.bean.app

data class PressureAnalyzeBean(
    val average: Int? = null,
    val level: Int? = null,
    val max: Int? = null,
    val min: Int? = null,
    val comments: String = ""
) {
    /**
     * Level codes run from 0 for easy up to 3 for high.
     */
    companion object {
        const val levelEasy = 0
        const val levelNormal = 1
        const val levelMedium = 2
        const val levelHigh = 3
    }
}
