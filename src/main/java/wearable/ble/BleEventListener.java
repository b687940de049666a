/*
 * Callbacks for connection, status, received data, updated values, sent bytes and events;
 * BleEventForwarder passes each one to DeviceManager.
 */
package wearable.ble;

import android.bluetooth.BluetoothDevice;

public interface BleEventListener {

    void onDeviceConnected(BluetoothDevice d);

    void onStatusChanged(int newStatus, int actValue);

    void onDataReceived(BluetoothDevice device, int command, byte[] data);

    void onValueUpdated(float actValue, String monitor);

    void onBytesSent(byte[] data, int cmd);

    void onEventReceived(int event);
}
