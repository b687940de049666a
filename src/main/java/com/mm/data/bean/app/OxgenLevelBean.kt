/*
 * Pairs a level code with a rate, defaulting to level 0 and rate 0.
 */
package com.mm.data.bean.app

data class OxgenLevelBean(val level: Int = 0, val rate: Float = 0f) {
    /**
     * Names the level codes: 0 is low, 1 is medium and 2 is high.
     */
    companion object {
        const val levelHigh = 2
        const val levelMedium = 1
        const val levelLow = 0
    }
}
