package com.mm.ble.pelmenex.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.melsavia.blemidautumn.bean.WristBand
import com.melsavia.blemidautumn.bluetooth.BaseBleReceiver

/**
 * Receives the band SDK's events, sent as local broadcasts (LocalBroadcastManager) under
 * BaseBleReceiver.ACTION (init, connect, data) or with the actions and extras below, and hands
 * each to an open method that screens override. Register it with [intentFilter], the one filter
 * behind the names BleIntentFilters.create(), BleBroadcastFilter.create(),
 * BluetoothFilters.intentFilter() and BluetoothIntents.intentFilter().
 */
open class BluetoothCallbackReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            ACTION_DATA_ARRIVED -> onDataArrived(
                context, intent.getIntExtra(EXTRA_SDK_TYPE, 0),
                intent.getIntExtra(EXTRA_DATA_TYPE, -1), intent.getStringExtra(EXTRA_DATA)
            )
            ACTION_BLUETOOTH_INIT -> onBluetoothInit()
            ACTION_BLUETOOTH_ERROR -> onBluetoothError()
            ACTION_DEVICE_CONNECT -> onDeviceConnect()
            ACTION_CONNECT_STATUE -> connectStatue(intent.getBooleanExtra(EXTRA_CONNECTED, false))
            ACTION_SCAN_RESULT -> onScanResult(
                WristBand(intent.getStringExtra(EXTRA_NAME), intent.getStringExtra(EXTRA_ADDRESS))
            )
            BaseBleReceiver.ACTION -> when (intent.getStringExtra(BaseBleReceiver.EXTRA_EVENT)) {
                BaseBleReceiver.EVENT_INIT -> onBluetoothInit()
                BaseBleReceiver.EVENT_CONNECT -> connectStatue(intent.getBooleanExtra(BaseBleReceiver.EXTRA_CONNECTED, false))
                BaseBleReceiver.EVENT_DATA -> onDataArrived(context, intent.getIntExtra(BaseBleReceiver.EXTRA_SDK_TYPE, 0),
                    intent.getIntExtra(BaseBleReceiver.EXTRA_DATA_TYPE, -1), intent.getStringExtra(BaseBleReceiver.EXTRA_DATA))
            }
        }
    }

    /** dataType: PelmenexBleCommand codes (0 hardware info, 0x70 battery, 0x80 history ...); data is JSON. */
    open fun onDataArrived(context: Context?, sdkType: Int, dataType: Int, data: String?) {}

    open fun onBluetoothInit() {}

    open fun onBluetoothError() {}

    open fun onDeviceConnect() {}

    open fun connectStatue(isConnect: Boolean) {}

    open fun onScanResult(device: WristBand) {}

    companion object {
        const val ACTION_DATA_ARRIVED = "com.mm.ble.pelmenex.DATA_ARRIVED"
        const val ACTION_BLUETOOTH_INIT = "com.mm.ble.pelmenex.BLUETOOTH_INIT"
        const val ACTION_BLUETOOTH_ERROR = "com.mm.ble.pelmenex.BLUETOOTH_ERROR"
        const val ACTION_DEVICE_CONNECT = "com.mm.ble.pelmenex.DEVICE_CONNECT"
        const val ACTION_CONNECT_STATUE = "com.mm.ble.pelmenex.CONNECT_STATUE"
        const val ACTION_SCAN_RESULT = "com.mm.ble.pelmenex.SCAN_RESULT"
        const val EXTRA_SDK_TYPE = "sdkType"
        const val EXTRA_DATA_TYPE = "dataType"
        const val EXTRA_DATA = "data"
        const val EXTRA_CONNECTED = "connected"
        const val EXTRA_NAME = "name"
        const val EXTRA_ADDRESS = "address"

        /** The filter to register the receiver with: every action above. */
        @JvmStatic
        fun intentFilter(): IntentFilter = IntentFilter().apply {
            addAction(ACTION_DATA_ARRIVED)
            addAction(ACTION_BLUETOOTH_INIT)
            addAction(ACTION_BLUETOOTH_ERROR)
            addAction(ACTION_DEVICE_CONNECT)
            addAction(ACTION_CONNECT_STATUE)
            addAction(ACTION_SCAN_RESULT)
            addAction(BaseBleReceiver.ACTION)
        }
    }
}
