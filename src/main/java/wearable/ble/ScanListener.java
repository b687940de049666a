package wearable.ble;

import android.bluetooth.BluetoothDevice;

/** Hears the devices BleScanner finds. */
public interface ScanListener {
    void onDeviceScanned(BluetoothDevice device);
}
