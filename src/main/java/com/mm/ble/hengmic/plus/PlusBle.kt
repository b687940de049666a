/*
 * Ties BleMaster's generic write to the fixed service and write characteristic in PlusUuid, and
 * turns on notifications for that service's notify characteristic. enableNotify sends its request
 * only when notification or indication is off, so repeat calls do nothing. write inherits
 * BleMaster's choice of write type and its packet timing. The companion keeps one lazily created
 * PlusBle.
 */
package com.mm.ble.hengmic.plus

import cn.wandersnail.ble.Connection
import cn.wandersnail.ble.RequestBuilderFactory
import com.mm.ble.hengmic.BleMaster
import kotlin.LazyThreadSafetyMode

class PlusBle {

    fun enableNotify(connection: Connection) {
        // The notify request is sent only when isNotificationOrIndicationEnabled() returns false for this service and
        // characteristic.
        if (!connection.isNotificationOrIndicationEnabled(PlusUuid.UUID_BLE_SERVICE, PlusUuid.UUID_BLE_NOTIFY)) {
            val request = RequestBuilderFactory().getSetNotificationBuilder(
                PlusUuid.UUID_BLE_SERVICE, PlusUuid.UUID_BLE_NOTIFY, true
            ).build()
            request.execute(connection)
        }
    }

    fun write(connection: Connection?, byteArray: ByteArray) {
        BleMaster.instance.write(
            PlusUuid.UUID_BLE_SERVICE,
            PlusUuid.UUID_BLE_WRITE,
            connection,
            byteArray
        )
    }

    companion object {
        val instance: PlusBle by lazy(LazyThreadSafetyMode.NONE) { PlusBle() }

        @JvmName("sharedInstance") fun getInstance() = instance
    }
}
