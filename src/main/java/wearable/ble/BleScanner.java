/*
 * Runs Bluetooth LE scans on the default adapter and hands the device from each scan result to one
 * static ScanListener. startScan saves the listener before starting, and the shared callback reads
 * it on every result, so a new scan replaces the previous listener.
 */
package wearable.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class BleScanner {

    private static final String TAG = "[wearable]ConnectReLEScan";

    private static ScanListener listener;

    private static BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            getListener().onDeviceScanned(device);
        }
    };

    public static ScanListener getListener() {
        return listener;
    }

    public static boolean startScan(ScanListener scanListener) {
        listener = scanListener;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Stopping the shared callback first ends any scan it is already running, so the start
        // acts as a restart.
        adapter.stopLeScan(scanCallback);
        return adapter.startLeScan(scanCallback);
    }

    public static void stopScan() {
        BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
    }

}
