/*
 * Pairs a pressure level code with its rate as a float.
 */
package com.mm.data.bean.app

data class PressureLevelBean(
    val level: Int,
    val rate: Float
)
