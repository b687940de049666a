/*
 * Holds the three UUIDs PlusBle uses: one service plus its write and notify characteristics, which
 * differ only in their last hex digit.
 */
package com.mm.ble.hengmic.plus

import java.util.UUID

object PlusUuid {
    /**
     * -----------------------------------------Service---------------------------------
     */
    /*写数据/命令相关*/
    // 服务 UUID
    val UUID_BLE_SERVICE: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e4100")
    // 写 UUID
    val UUID_BLE_WRITE: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e4101")
    // 写通知 UUID
    val UUID_BLE_NOTIFY: UUID = UUID.fromString("00002760-08c2-11e1-9073-0e8ac72e4102")
}
