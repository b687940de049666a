// Stand-in for the Jieli bluetooth_connect SDK (not served): the link's events.
package com.jieli.bluetooth_connect.interfaces.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth_connect.bean.ErrorInfo;

import java.util.UUID;

public abstract class BluetoothEventCallback {
    public void onBleDataNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicsUuid, byte[] data) {
    }

    /** status: 0 disconnected, 1 connecting, 2 connected. */
    public void onConnection(BluetoothDevice device, int status) {
    }

    public void onError(ErrorInfo error) {
    }
}
