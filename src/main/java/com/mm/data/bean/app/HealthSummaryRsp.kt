package com.mm.data.bean.app

/**
 * Every section is nullable, so callers must handle any card being absent.
 */
data class HealthSummaryRsp(
    val todayStep: SummaryToadyStep?,//今日计步
    val bloodPressure: SummaryBloodPressure?,//血压
    val sleep: SummarySleep?,//睡眠
    val heart: SummaryHealthBean?,//心率
    val hrv: SummaryHealthBean?,//心率变异性
    val pressure: SummaryHealthBean?,//压力
    val bloodOxygen: SummaryHealthBean?,//血氧
    val sport: SummaryHealthBean?,//运动
)
