/*
 * Keeps one process-wide DeviceManager that records the last connected device and link status and
 * relays each status change, received command and monitor value to the ControllerManager
 * singleton. A status is stored before it is passed on, so a controller that asks getStatus while
 * being notified already sees the new value.
 */
package wearable.ble;

import android.bluetooth.BluetoothDevice;

/**
 * Takes the link's events (BleEventForwarder) and hands them to the controllers through
 * ControllerManager; keeps the connected device and the last status.
 */
public class DeviceManager {
    /**
     * Created eagerly with the class, so every caller of getInstance shares this one device and
     * status.
     */
    private static final DeviceManager INSTANCE = new DeviceManager();
    private BluetoothDevice device;
    private int status;

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public BluetoothDevice getDevice() { return device; }

    public int getStatus() { return status; }

    public void onDeviceConnected(BluetoothDevice d) {
        device = d;
    }

    public void onStatusChanged(int newStatus, int actValue) {
        status = newStatus;
        ControllerManager.getInstance().notifyStatus(newStatus);
    }

    public void onDataReceived(BluetoothDevice device, int command, byte[] data) {
        ControllerManager.getInstance().onCommandReceived(command, data);
    }

    public void onValueUpdated(float actValue, String monitor) {
        ControllerManager.getInstance().updateValue(actValue, monitor);
    }

    public void onBytesSent(byte[] data, int cmd) {
    }

    public void onEventReceived(int event) {
    }
}
