package com.mm.data.bean.app

/**
 * Holds one record's numeric type, type name, Int duration and description, none of them nullable.
 */
data class DayRecordBean(
    val type: Int,
    val typeName: String,
    val duration: Int,
    val desc: String
)
