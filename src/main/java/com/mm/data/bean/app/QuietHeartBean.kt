/*
 * Holds an axis position and value, each defaulting to zero, plus nullable start and end Long
 * values.
 */
package com.mm.data.bean.app

data class QuietHeartBean(val axisPos: Float = 0f, val axisValue: Float = 0f, val start: Long?, val end: Long?)
