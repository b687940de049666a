// Stand-in for EasyBLE (cn.wandersnail.ble), used because the library isn't served by any registry here.
package cn.wandersnail.ble.callback;

import cn.wandersnail.ble.Device;

/** Scan events, delivered on the main thread. Listeners do their own filtering of results. */
public interface ScanListener {
    /** Bluetooth is off, EasyBLE is not initialized, or there is no LE scanner. */
    int ERROR_SCAN_UNAVAILABLE = 0;
    /** The system refused the scan for lack of a scan/location permission. */
    int ERROR_LACK_SCAN_PERMISSION = 1;
    /** The system reported a scan failure (ScanCallback.onScanFailed). */
    int ERROR_SCAN_FAILED = 2;

    void onScanStart();

    void onScanStop();

    /**
     * @param isConnectedBySys true when the device was not seen by the scan but is already
     *                         connected by the system (ScanConfiguration.setAcceptSysConnectedDevice)
     */
    void onScanResult(Device device, boolean isConnectedBySys);

    void onScanError(int errorCode, String errorMsg);
}
