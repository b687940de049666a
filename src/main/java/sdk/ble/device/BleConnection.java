/*
 * Contract for a Bluetooth link: scanning, connecting and disconnecting, status checks,
 * notification toggling and string writes to a characteristic.
 */
package sdk.ble.device;

public interface BleConnection {

    void setAutoReconnect(boolean auto);
    void startScan();
    boolean isBusy();
    boolean connect();
    boolean isScanning();
    void disconnect();
    void writeCharacteristic(String value, boolean force);
    void setNotify(boolean notify);
    boolean isConnected();
    boolean isReady();
    boolean hasService(String ss);
}
