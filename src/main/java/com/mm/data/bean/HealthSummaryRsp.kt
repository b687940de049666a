/*
 * Groups one summary per health metric; heart, HRV, pressure, blood oxygen and sport share one
 * bean type.
 */
package com.mm.data.bean

data class HealthSummaryRsp(
    val todayStep: SummaryToadyStep,
    val bloodPressure: SummaryBloodPressure,
    val sleep: SummarySleep,
    val heart: SummaryHealthBean,
    val hrv: SummaryHealthBean,
    val pressure: SummaryHealthBean,
    val bloodOxygen: SummaryHealthBean,
    val sport: SummaryHealthBean
)
