/*
 * Abstract base service that listens for BLE events for as long as it lives: it registers with the
 * BleMaster singleton in onCreate and unregisters in onDestroy. Each BLE callback except onChanged
 * is forwarded to the static BleCallbackDispatcher, with this service as the first argument and
 * the callback's own arguments unchanged, nulls included. onChanged goes to EventNotifier instead.
 * The service cannot be bound and asks to be restarted after being killed.
 */
package com.mm.main.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import ble.lib.core.BleCallbackDispatcher
import ble.lib.core.BleConnection
import ble.lib.core.BleDeviceHandle
import ble.lib.common.observer.EventNotifier

import com.sdk.core.ble.BleEventListener

import cn.wandersnail.ble.Device

import com.mm.ble.BleMaster
import com.mm.config.AppConstants

import java.util.UUID

abstract class BleService : Service(), BleEventListener {
    /**
     * Set only once, in onCreate, and not refreshed when the connection changes. It stays null if
     * there was no connection at creation or if DEVICE_MAP has no entry for the key.
     */
    private var mDeviceId: Long? = null

    /**
     * Re-read from BleMaster on every access, so two reads can return different connections, or
     * null.
     */
    val connection: BleConnection?
        get() = BleMaster.getInstance().firstConnection

    override fun onCreate() {
        super.onCreate()
        // Paired with unregisterObserver in onDestroy, so the service is removed from BleMaster's
        // observers when it stops.
        BleMaster.getInstance().registerObserver(this)
        // The connection is read once here, and the key is whatever device.b() returns. A missing
        // key gives null from the map lookup.
        connection?.let {
            mDeviceId = AppConstants.DEVICE_MAP[it.device.b()]
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BleMaster.getInstance().unregisterObserver(this)
    }

    override fun onAdapterStatus(status: Int) {
        // Same pattern as every forwarder below: this service, then the callback's arguments as
        // received.
        BleCallbackDispatcher.onAdapterStatus(this, status)
    }

    /**
     * Returning null means clients cannot bind, so the service is only used through start
     * requests.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onChanged(data: Any?) {
        // Generic change events skip BleCallbackDispatcher and go through EventNotifier with this
        // service as the source.
        EventNotifier.dispatch(this, data)
    }

    override fun onCharacteristicChanged(device: Device?, service: UUID?, characteristic: UUID?, value: ByteArray?) {
        BleCallbackDispatcher.onCharacteristicChanged(this, device, service, characteristic, value)
    }

    override fun onCharacteristicRead(handle: BleDeviceHandle?, value: ByteArray?) {
        BleCallbackDispatcher.onCharacteristicRead(this, handle, value)
    }

    override fun onCharacteristicWrite(handle: BleDeviceHandle?, value: ByteArray?) {
        BleCallbackDispatcher.onCharacteristicWrite(this, handle, value)
    }

    override fun onCommandStatus(handle: BleDeviceHandle?, status: Int) {
        BleCallbackDispatcher.onCommandStatus(this, handle, status)
    }

    override fun onConnectFailed(device: Device?, code: Int) {
        BleCallbackDispatcher.onConnectFailed(this, device, code)
    }

    override fun onConnectionStateChanged(device: Device?) {
        BleCallbackDispatcher.onConnectionStateChanged(this, device)
    }

    override fun onDataReceived(handle: BleDeviceHandle?, value: ByteArray?) {
        BleCallbackDispatcher.onDataReceived(this, handle, value)
    }

    override fun onDeviceFound(device: Device?, value: Int) {
        BleCallbackDispatcher.onDeviceFound(this, device, value)
    }

    override fun onDeviceStatus(device: Device?, status: Int) {
        BleCallbackDispatcher.onDeviceStatus(this, device, status)
    }

    override fun onIndicationChanged(handle: BleDeviceHandle?, enabled: Boolean) {
        BleCallbackDispatcher.onIndicationChanged(this, handle, enabled)
    }

    override fun onMtuChanged(handle: BleDeviceHandle?, mtu: Int) {
        BleCallbackDispatcher.onMtuChanged(this, handle, mtu)
    }

    override fun onNotificationChanged(handle: BleDeviceHandle?, enabled: Boolean) {
        BleCallbackDispatcher.onNotificationChanged(this, handle, enabled)
    }

    override fun onRequestError(handle: BleDeviceHandle?, type: Int, code: Int) {
        BleCallbackDispatcher.onRequestError(this, handle, type, code)
    }

    override fun onRequestFailed(handle: BleDeviceHandle?, type: Int, code: Int, value: Any?) {
        BleCallbackDispatcher.onRequestFailed(this, handle, type, code, value)
    }

    override fun onRequestResult(handle: BleDeviceHandle?, type: Int, value: Any?) {
        BleCallbackDispatcher.onRequestResult(this, handle, type, value)
    }

    override fun onScanStatus(status: Int) {
        BleCallbackDispatcher.onScanStatus(this, status)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after killing it, possibly with a
        // null intent. The intent is ignored here anyway.
        return START_STICKY
    }
}
