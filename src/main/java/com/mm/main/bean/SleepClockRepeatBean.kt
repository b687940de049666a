/*
 * Repeat option with a fixed id and title and a mutable selection flag.
 */
package com.mm.main.bean

data class SleepClockRepeatBean(val id: Int,val title: String,var selected: Boolean)
