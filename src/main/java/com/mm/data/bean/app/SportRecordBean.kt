/*
 * Holds one sport record entry, keyed by an int id and stamped with a Long date.
 */
package com.mm.data.bean.app

data class SportRecordBean(
    val duration: String,
    val type: Int,
    val koal: Double,
    val frequency: Double,
    val date: Long,
    val id: Int
)
