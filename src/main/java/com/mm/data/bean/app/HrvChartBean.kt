/*
 * One heart-rate chart point: instant, max, min and average values over a start–end span, placed
 * at axisPos.
 */
package com.mm.data.bean.app

data class HrvChartBean(
    val id: Long,
    val uid : Long,
    val instantHeartRate : Int,
    val max : Int,
    val min : Int,
    val avg : Int,
    val start : Long,
    val end : Long,
    val axisPos : Float
)
