/*
 * Pairs optional bar and line data, both null until assigned.
 */
package com.mm.components.chart.heart.bean

/**
 * 综合图表数据构造
 */
class CombinedBean {

    var cBarData: CbarData? = null
    var cLineData: ClineData? = null

}
