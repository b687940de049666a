/*
 * Contract for connecting and disconnecting Bluetooth devices, holding a current device,
 * registering a ConnectionListener and releasing resources.
 */
package app.bluetooth.a2dp;

import android.bluetooth.BluetoothDevice;

public interface ConnectionManager {
    void connect(BluetoothDevice device);

    BluetoothDevice getDevice();

    void disconnect(BluetoothDevice target);

    void release();

    void setDevice(BluetoothDevice target);

    void setListener(ConnectionListener listener);
}
