// Stand-in for the Actions ibluz SDK (not served): the BLE scan states the scanners report.
package com.actions.ibluz.device.blescan;

public enum BleScanState {
    BLUETOOTH_OFF
}
