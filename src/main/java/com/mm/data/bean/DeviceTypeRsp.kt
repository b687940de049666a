/*
 * Holds a device type's name, thumbnail and series, with constants for known device type strings.
 */
package com.mm.data.bean

data class DeviceTypeRsp(
    val name: String,
    val thumbnail: String,
    val series: String
) {
    companion object {
        const val TYPE_F1 = "F1"
        const val TYPE_F2 = "F2"
        const val TYPE_Q_PLUS = "Q-PLUS"
        const val TYPE_Q_SMART = "Q-SMART"
    }
}
