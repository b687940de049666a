package com.mm.components.chart.heart.bean

import com.github.mikephil.charting.data.BarEntry

/**
 * 柱状图数据构造
 */
data class CbarData(val barList1: List<BarEntry>, val barList2: List<BarEntry>? = null)
