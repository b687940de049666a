package com.mm.ble.hengmic.plus

import b.a.a.k0
import b.a.a.u
import com.mm.ble.hengmic.BleMaster
import kotlin.LazyThreadSafetyMode

class PlusBle {

    fun enableNotify(connection: u) {
        // The notify request is sent only when r() returns false for this service and
        // characteristic.
        if (!connection.r(PlusUuid.UUID_BLE_SERVICE, PlusUuid.UUID_BLE_NOTIFY)) {
            val request = k0().g(
                PlusUuid.UUID_BLE_SERVICE, PlusUuid.UUID_BLE_NOTIFY, true
            ).a()
            request.execute(connection)
        }
    }

    fun write(connection: u?, byteArray: ByteArray) {
        // A null connection is passed straight through to BleMaster.write.
        BleMaster.instance.write(
            PlusUuid.UUID_BLE_SERVICE,
            PlusUuid.UUID_BLE_WRITE,
            connection,
            byteArray
        )
    }

    companion object {
        val instance: PlusBle by lazy(LazyThreadSafetyMode.NONE) { PlusBle() }
    }
}
