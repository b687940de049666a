package com.mm.components.month

/**
 * @description 月份数据类
 */
data class MonthBean(val value: Int, var selected: Boolean, val month: String)
