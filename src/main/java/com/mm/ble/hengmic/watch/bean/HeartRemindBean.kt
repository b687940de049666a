/*
 * Holds a high and a low limit, each an Int with a byte flag whose values the companion names
 * CLOSE (0) and OPEN (1).
 */
package com.mm.ble.hengmic.watch.bean

data class HeartRemindBean(
        val highRemindOpen: Byte,
        val highValue: Int,
        val lowRemindOpen: Byte,
        val lowValue: Int
) {

    companion object {

        const val CLOSE: Byte = 0x00.toByte()
        const val OPEN: Byte = 0x01.toByte()

    }
}
