/*
 * Holds the current dial id and a mutable byte list of dials, with Byte status codes for a dial
 * push.
 */
package com.mm.ble.hengmic.watch.bean

data class DeviceDialBean(
    val curId: Byte,
    val diaList: MutableList<Byte>
) {

    companion object {

        /**
         * Status 0, the only code that allows a push.
         */
        const val CAN_PUSH: Byte = 0

        /**
         * 已存在重复内容
         */
        const val DIAL_EXIST: Byte = 1

        /**
         * 内容已满，无法推送新内容
         */
        const val DIAL_FULL: Byte = 2

        // 表盘出现错误
        const val DIAL_ERROR: Byte = 3

    }
}
