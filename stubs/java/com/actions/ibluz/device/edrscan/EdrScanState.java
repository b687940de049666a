// Stand-in for the Actions ibluz SDK (not served): the classic (EDR) scan states the scanners report.
package com.actions.ibluz.device.edrscan;

public enum EdrScanState {
    BLUETOOTH_OFF
}
