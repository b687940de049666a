/*
 * Pairs an integer sport type with one Double value for statistical listings.
 */
package com.mm.data.bean.app

data class SportStatisticalBean(val type: Int, val value: Double)
