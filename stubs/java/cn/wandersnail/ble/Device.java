// Stand-in for EasyBLE (cn.wandersnail.ble), used because the library isn't served by any registry here.
package cn.wandersnail.ble;

import android.bluetooth.BluetoothDevice;

/**
 * A remote BLE device as seen by a scan or a connection. Two Devices are equal when their
 * addresses are equal.
 */
public class Device {
    private final BluetoothDevice originDevice;
    private final String address;
    private volatile String name;
    private volatile int rssi;
    private volatile ConnectionState connectionState = ConnectionState.DISCONNECTED;

    Device(BluetoothDevice originDevice) {
        this.originDevice = originDevice;
        this.address = originDevice.getAddress();
        this.name = systemName(originDevice);
    }

    /** The device's name, or "" when unknown. */
    public String getName() {
        return name == null ? "" : name;
    }

    public String getAddress() {
        return address;
    }

    /** RSSI of the last scan result or remote-RSSI read. */
    public int getRssi() {
        return rssi;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public BluetoothDevice getOriginDevice() {
        return originDevice;
    }

    void setName(String name) {
        if (name != null && !name.isEmpty()) this.name = name;
    }

    void setRssi(int rssi) {
        this.rssi = rssi;
    }

    void setConnectionState(ConnectionState state) {
        this.connectionState = state;
    }

    static String systemName(BluetoothDevice device) {
        try {
            return device.getName();
        } catch (SecurityException e) {
            return null; // no BLUETOOTH_CONNECT permission
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && address.equals(((Device) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return "Device{" + getName() + ", " + address + ", rssi=" + rssi + ", " + connectionState + "}";
    }
}
