package com.mm.data.bean

/**
 * Temperatures are strings; compared as text, "9" sorts after "10", so convert them first.
 */
data class DailyBean(
    val date: String,      // 日期
    val week: String,      // 星期几
    val textDay: String,   // 白天天气描述
    val codeDay: String,   // 白天天气代码
    val textNight: String, // 夜间天气描述
    val codeNight: String, // 夜间天气代码
    val high: String,      // 最高温
    val low: String        // 最低温
)
