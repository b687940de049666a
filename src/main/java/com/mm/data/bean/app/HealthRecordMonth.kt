package com.mm.data.bean.app

/**
 * @param label 年月，毫秒
 * @param childNode [day:record]
 */
data class HealthRecordMonth(val label: Long, val childNode: List<HealthRecordDay>?)
