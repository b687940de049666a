package lib.firmware.bluetooth.connection;

import android.bluetooth.BluetoothDevice;

/** A classic-Bluetooth data link to a device; it reports when the link is up and when it drops. */
public interface BluetoothConnection {
    interface OnConnectionListener {
        void onConnected(BluetoothDevice device);

        void onDisconnected(BluetoothDevice device);
    }

    void setOnConnectionListener(OnConnectionListener listener);
}
