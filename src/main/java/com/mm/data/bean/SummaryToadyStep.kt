/*
 * Holds today's step count against a target; only the target must be passed.
 */
package com.mm.data.bean

data class SummaryToadyStep(
    val curStep: Int = 0,
    val targetStep: Int,
)
