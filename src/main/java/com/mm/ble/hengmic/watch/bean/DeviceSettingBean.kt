/*
 * Carries device settings as single-byte codes in mutable fields, with companion constants naming
 * the byte values for hand, on/off state and temperature unit.
 */
package com.mm.ble.hengmic.watch.bean

data class DeviceSettingBean(
        var wearHand: Byte,
        var offlineRemind: Byte,
        var liftScreen: Byte,
        var wristMonitor: Byte,
        var stayLongRemind: Byte,
        var temperatureUnit: Byte,
        var autoOxgenMonitor: Byte,
        var bloodMeasureRemind: Byte,
        var heartRemindMonitor: Byte
) {
    companion object {

        const val RIGHT: Byte = 0x01.toByte()
        const val LEFT: Byte = 0x00.toByte()

        const val CLOSE: Byte = 0x00.toByte()
        const val OPEN: Byte = 0x01.toByte()

        /**
         * The C and F codes reuse the bytes 0 and 1 of CLOSE and OPEN.
         */
        const val TEMP_UNIT_C: Byte = 0x00.toByte()
        const val TEMP_UNIT_F: Byte = 0x01.toByte()
    }
}
