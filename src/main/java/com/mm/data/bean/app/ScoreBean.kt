/*
 * Pairs an integer type code with an integer score.
 */
package com.mm.data.bean.app

data class ScoreBean(
    val type: Int,
    val score: Int,
)
