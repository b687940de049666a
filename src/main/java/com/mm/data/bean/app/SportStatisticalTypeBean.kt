/*
 * Pairs a statistic type code from the companion constants with its value and a mutable selection
 * flag.
 */
package com.mm.data.bean.app

data class SportStatisticalTypeBean(
    val type: Int,
    val value: Double,
var selected: Boolean = false
) {
    companion object{
       const val SPORT_DURATION = 0
          const val SPORT_COUNT = 1
          const val SPORT_KOAL = 2
    }
}
