/*
 * Sleep clock settings with an on flag, a nullable hour and minutes, and a mutable list of repeat
 * values.
 */
package com.mm.main.bean

data class SleepClockBean(val isOpen: Boolean,val hour:Int?,val minutes:Int?,val repeatList: MutableList<Int>)
