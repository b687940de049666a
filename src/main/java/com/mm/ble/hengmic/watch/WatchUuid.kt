/*
 * Defines the GATT UUIDs that WatchBle uses, grouped as a service with its write and notify
 * characteristics.
 */
package com.mm.ble.hengmic.watch

import java.util.UUID

object WatchUuid {

    /**
     * The OTA group ends in 1001, 0001 and 0002. In the sync, BLE, dial and flash groups, each
     * characteristic differs from its service only in the last digit: 1 for write and 2 for
     * notify.
     */
    val UUID_OTA_SERVICE: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e1001")
    val UUID_OTA_WRITE: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e0001")
    val UUID_OTA_NOTIFY: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e0002")

    val UUID_SYNC_SERVICE: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e2000")
    val UUID_SYNC_WRITE: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e2001")
    val UUID_SYNC_NOTIFY: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e2002")

    val UUID_BLE_SERVICE: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e4000")
    val UUID_BLE_WRITE: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e4001")
    val UUID_BLE_NOTIFY: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e4002")

    val UUID_DIAL_SERVICE: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e3000")
    val UUID_DIAL_WRITE: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e3001")
    val UUID_DIAL_NOTIFY: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e3002")

    /**
     * This pair has no notify entry and uses a different base UUID from the other groups.
     */
    val UUID_DEVICE_SERVICE: UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")
    val UUID_DEVICE_READ: UUID = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb")

    val UUID_FLASH_SERVICE: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e5000")
    val UUID_FLASH_WRITE: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e5001")
    val UUID_FLASH_NOTIFY: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e5002")
}
