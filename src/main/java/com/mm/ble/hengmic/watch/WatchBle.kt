/*
 * Sends watch traffic over five GATT service groups defined in WatchUuid, using a connection the
 * caller supplies. enableNotify turns on notifications for each group's notify characteristic that
 * reports them as off. The write methods pass bytes to BleMaster.instance with the matching
 * service and write characteristic. One lazily created instance is reached from Kotlin as instance
 * and from Java as sharedInstance.
 */
package com.mm.ble.hengmic.watch

import cn.wandersnail.ble.Connection as BleConnection
import cn.wandersnail.ble.RequestBuilderFactory
import com.mm.ble.hengmic.BleMaster

class WatchBle {

    companion object {
        val instance: WatchBle by lazy(LazyThreadSafetyMode.NONE) {
            WatchBle()
        }

        /**
         * JvmName avoids a JVM signature clash with the getter of instance, which would also be
         * named getInstance.
         */
        @JvmName("sharedInstance") fun getInstance() = instance
    }

    fun enableNotify(connection: BleConnection?) {
        // A null connection makes the check null rather than false, so no request is sent, and a
        // true result also skips the request.
        val bleNotify = connection?.isNotificationOrIndicationEnabled(WatchUuid.UUID_BLE_SERVICE, WatchUuid.UUID_BLE_NOTIFY)
        // Each request is built and executed in turn without waiting for a result, and the five
        // services are handled independently.
        if (bleNotify == false) RequestBuilderFactory().getSetNotificationBuilder(WatchUuid.UUID_BLE_SERVICE, WatchUuid.UUID_BLE_NOTIFY, true).build().execute(connection)
        val otaNotify = connection?.isNotificationOrIndicationEnabled(WatchUuid.UUID_OTA_SERVICE, WatchUuid.UUID_OTA_NOTIFY)
        if (otaNotify == false) RequestBuilderFactory().getSetNotificationBuilder(WatchUuid.UUID_OTA_SERVICE, WatchUuid.UUID_OTA_NOTIFY, true).build().execute(connection)
        val syncNotify = connection?.isNotificationOrIndicationEnabled(WatchUuid.UUID_SYNC_SERVICE, WatchUuid.UUID_SYNC_NOTIFY)
        if (syncNotify == false) RequestBuilderFactory().getSetNotificationBuilder(WatchUuid.UUID_SYNC_SERVICE, WatchUuid.UUID_SYNC_NOTIFY, true).build().execute(connection)
        val dialNotify = connection?.isNotificationOrIndicationEnabled(WatchUuid.UUID_DIAL_SERVICE, WatchUuid.UUID_DIAL_NOTIFY)
        if (dialNotify == false) RequestBuilderFactory().getSetNotificationBuilder(WatchUuid.UUID_DIAL_SERVICE, WatchUuid.UUID_DIAL_NOTIFY, true).build().execute(connection)
        val flashNotify = connection?.isNotificationOrIndicationEnabled(WatchUuid.UUID_FLASH_SERVICE, WatchUuid.UUID_FLASH_NOTIFY)
        if (flashNotify == false) RequestBuilderFactory().getSetNotificationBuilder(WatchUuid.UUID_FLASH_SERVICE, WatchUuid.UUID_FLASH_NOTIFY, true).build().execute(connection)
    }

    fun write(connection: BleConnection?, byteArray: ByteArray) {
        // Only this method accepts a null connection, and then it drops the bytes without writing;
        // the other write methods require a non-null connection.
        connection?.let { BleMaster.instance.write(WatchUuid.UUID_BLE_SERVICE, WatchUuid.UUID_BLE_WRITE, it, byteArray) }
    }

    fun writeDial(connection: BleConnection, byteArray: ByteArray) {
        // Follows the same path as write but targets the dial group's write characteristic.
        BleMaster.instance.write(WatchUuid.UUID_DIAL_SERVICE, WatchUuid.UUID_DIAL_WRITE, connection, byteArray)
    }

    fun writeFlash(connection: BleConnection, byteArray: ByteArray) {
        BleMaster.instance.write(WatchUuid.UUID_FLASH_SERVICE, WatchUuid.UUID_FLASH_WRITE, connection, byteArray)
    }

    fun writeSync(connection: BleConnection, byteArray: ByteArray) {
        BleMaster.instance.write(WatchUuid.UUID_SYNC_SERVICE, WatchUuid.UUID_SYNC_WRITE, connection, byteArray)
    }
}
