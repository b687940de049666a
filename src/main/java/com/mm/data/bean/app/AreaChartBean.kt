/*
 * Describes one sleep chart segment: a type code over a start–end span, with its duration.
 */
package com.mm.data.bean.app

data class AreaChartBean(
        val type: Int,// 0周期 1移动 2浅睡 3深睡
        val start: Long,
        val end: Long,
        val duration: Double
){
        /**
         * These constants name the four codes that type holds.
         */
        companion object{

                const val weekUp = 0
                const val move = 1
                const val light = 2
                const val deep = 3
        }
}
