/*
 * Holds line-chart entries, a circle flag and a fill style taken from the two constants.
 */
package com.mm.components.chart.heart.bean

import com.github.mikephil.charting.data.Entry

/**
 * 折线图数据构造
 */
class ClineData(val lineList: List<Entry>, var drawableCircle: Boolean = false) {

    companion object {
        const val fillTypeRedDrawable = 0
        const val fillTypeGrayDrawable = 1
    }

    var fillDrawableType = fillTypeRedDrawable

}
