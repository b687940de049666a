/*
 * Holds one blood-oxygen reading; all fields except levelName may be null.
 */
package com.mm.data.bean.app

data class OxgenRecordBean(
    val saturation: Int?,
    val time: Long?,
    val level: Int?,
    val levelName: String,
)
