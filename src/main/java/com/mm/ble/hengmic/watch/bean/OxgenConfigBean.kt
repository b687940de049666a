/*
 * Keeps settings as bytes: autoMonitor and lowRemind can change in place, while lowValue is fixed
 * at construction.
 */
package com.mm.ble.hengmic.watch.bean

data class OxgenConfigBean(
        var autoMonitor: Byte,
        var lowRemind: Byte,
        val lowValue: Byte
) {

    companion object {

        const val CLOSE: Byte = 0x00.toByte()
        const val OPEN: Byte = 0x01.toByte()

    }
}
