// Stand-in for EasyBLE (cn.wandersnail.ble), used because the library isn't served by any registry here.
package cn.wandersnail.ble;

import android.bluetooth.le.ScanSettings;

/** Settings for EasyBLE.startScan(). */
public class ScanConfiguration {
    int scanPeriodMillis = 10000;
    ScanSettings scanSettings;
    boolean acceptSysConnectedDevice;
    boolean onlyAcceptBleDevice;

    /** How long a scan runs before it stops by itself. */
    public ScanConfiguration setScanPeriodMillis(int scanPeriodMillis) {
        this.scanPeriodMillis = Math.max(1000, scanPeriodMillis);
        return this;
    }

    /** Settings handed to BluetoothLeScanner.startScan; low-latency mode when not set. */
    public ScanConfiguration setScanSettings(ScanSettings scanSettings) {
        this.scanSettings = scanSettings;
        return this;
    }

    /** Also report devices the system already has a GATT connection to. */
    public ScanConfiguration setAcceptSysConnectedDevice(boolean acceptSysConnectedDevice) {
        this.acceptSysConnectedDevice = acceptSysConnectedDevice;
        return this;
    }

    /** Drop results whose device type is classic (BR/EDR) only. */
    public ScanConfiguration setOnlyAcceptBleDevice(boolean onlyAcceptBleDevice) {
        this.onlyAcceptBleDevice = onlyAcceptBleDevice;
        return this;
    }
}
