/*
 * Sex option whose selection flag can change while the sex value stays fixed.
 */
package com.mm.main.bean

data class ChooseSexBean(val sex: Int,var selected: Boolean)
