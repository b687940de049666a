package com.mm.data.bean.app

/**
 * @param records [ key:year_month, value:[day:record] ]
 */
data class HealthRecordRsp(val records: List<HealthRecordMonth>?)
