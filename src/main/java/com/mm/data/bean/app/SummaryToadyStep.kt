/*
 * Holds nullable Int fields curStep and targetStep alongside a nullable Long time.
 */
package com.mm.data.bean.app

data class SummaryToadyStep(
   val curStep: Int?,
   val targetStep: Int?,
   val time: Long?,
)
