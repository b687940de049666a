/*
 * Holds fixed GATT UUIDs grouped by service. There are three vendor groups (OTA, sync and a
 * third), each with a service, a write and a notify characteristic, plus a device information
 * service with one readable characteristic. A characteristic UUID goes with the service of its own
 * group, since BleMaster.read and write take both.
 */
package com.mm.ble.config

import java.util.UUID

object UuidConfig {
    // OTA 服务
    val UUID_OTA_SERVICE: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e1001")
    val UUID_OTA_WRITE: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e0001")
    val UUID_OTA_NOTIFY: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e0002")

    // 同步数据服务
    val UUID_SYNC_SERVICE: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e2000")
    val UUID_SYNC_WRITE: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e2001")
    val UUID_SYNC_NOTIFY: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e2002")

    val UUID_BLE_SERVICE: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e4000")
    val UUID_BLE_WRITE: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e4001")
    val UUID_BLE_NOTIFY: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e4002")

    // 设备信息
    val UUID_DEVICE_SERVICE: UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")
    val UUID_DEVICE_READ: UUID = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb")//0x2A25
}
