/*
 * Pairs the sleep bar rectangles with the x-axis label strings for one chart.
 */
package com.mm.main.bean

import com.mm.components.chart.sleep.area.SleepRectBarBean

data class SleepAreaBean(val sleepList : MutableList<SleepRectBarBean>,val xAxisList:MutableList<String>)
