package com.mm.data.bean.app


/**
 * @param label 日期，毫秒
 * @param childNode 每行记录
 */
data class HealthRecordDay(val label: Long?, val childNode: List<HealthRecordEntry>?)
