/*
 * Receives BLE scan state changes and each scanned device with its rssi and raw advertisement
 * bytes.
 */
package bluetooth.blescan;

import android.bluetooth.BluetoothDevice;

import com.actions.ibluz.device.blescan.BleScanState;

public interface BleScanCallback
{
    void onScanStateChanged(BleScanState newState);
    void onDeviceScanned(BluetoothDevice device, int rssi, byte[] rawData);
}
