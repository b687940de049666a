/*
 * Base class for Bluetooth event listeners. Every callback is an empty no-op, so a subclass
 * overrides only the events it needs. ListenerDispatcher calls them on the main thread.
 */
package app.watch;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.jieli.bluetooth_connect.bean.ErrorInfo;
import com.jieli.bluetooth_connect.bean.ble.BleScanMessage;

public abstract class BleEventAdapter {
    public void onScanStatusChanged(boolean scanning) {
    }

    public void onGattEvent(BluetoothGatt gatt, int eventType, int status) {
    }

    public void onDeviceScanned(BluetoothDevice device, BleScanMessage message) {
    }

    public void onStateChanged(boolean isOnline, boolean isOffline) {
    }

    /**
     * connectStatus is the raw library status, not the value RcspUtil converts it to.
     */
    public void onDeviceConnectionChanged(BluetoothDevice device, int connectStatus) {
    }

    public void onError(ErrorInfo error) {
    }

    public void onDataReceived(BluetoothDevice device, byte[] data) {
    }

    public void onDeviceUpdated(BluetoothDevice device, BleScanMessage message) {
    }

    public void onDeviceDisconnected(BluetoothDevice device) {
    }
}
