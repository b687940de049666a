package wearable.ble;

import android.bluetooth.BluetoothDevice;

/**
 * Callbacks for devices being found and lost, and for availability changes.
 */
public interface DeviceEventListener {

    /**
     * @param d
     *        the BluetoothDevice
     * @param rssi
     *        int value reported with the device.
     */
    void onDeviceFound(BluetoothDevice d, int rssi);

    void onDeviceLost(BluetoothDevice d);

    void onAvailabilityChanged(boolean isAvailable);
}
