/*
 * Describes a device kind with nullable text fields, plus constants for series names.
 */
package com.mm.data.bean.app

data class DeviceTypeRsp(
    val name: String?,
    val thumbnail: String?,
    val series: String?,
    val bluetoothName: String?,
    val comments: String?
) {
    /**
     * Declared outside the constructor, so equals and copy ignore it.
     */
    var mac: String? = null
    companion object {
        const val TYPE_F1 = "F1"
        const val TYPE_F1_PLUS = "F1-PLUS"
        const val TYPE_Q_PLUS = "Q-PLUS"
        const val TYPE_Q_SMART = "Q-SMART"
    }
}
