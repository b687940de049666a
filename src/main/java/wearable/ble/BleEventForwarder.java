/*
 * Each callback looks up the DeviceManager singleton at call time and passes its arguments through
 * unchanged. It keeps no state of its own, so any instance behaves the same, and the work runs on
 * whatever thread invoked the callback.
 */
package wearable.ble;

import android.bluetooth.BluetoothDevice;

/**
 * Forwards all received events to {@link DeviceManager}.
 */

public class BleEventForwarder implements BleEventListener {


    @Override
    public void onDeviceConnected(BluetoothDevice d) {
        DeviceManager.getInstance().onDeviceConnected(d);
    }

    @Override
    public void onStatusChanged(int newStatus, int actValue) {
        DeviceManager.getInstance().onStatusChanged(newStatus, actValue);
    }

    @Override
    public void onDataReceived(BluetoothDevice device, int command, byte[] data) {
        // The data array reference is passed on as is, so DeviceManager sees the caller's bytes.
        DeviceManager.getInstance().onDataReceived(device, command, data);
    }

    @Override
    public void onValueUpdated(float actValue, String monitor) {
        DeviceManager.getInstance().onValueUpdated(actValue,monitor);
    }

    @Override
    public void onBytesSent(byte[] data, int cmd) {
        DeviceManager.getInstance().onBytesSent(data, cmd);
    }

    @Override
    public void onEventReceived(int event) {
        DeviceManager.getInstance().onEventReceived(event);
    }
}
