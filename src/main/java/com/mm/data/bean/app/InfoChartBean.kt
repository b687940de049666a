/*
 * One chart point: a position along the axis and the value plotted there.
 */
package com.mm.data.bean.app

data class InfoChartBean(val axisPos : Float, val axisValue : Float)
