// Stand-in for the Jieli bluetooth_connect SDK (not served): a scanned device's advertising data.
package com.jieli.bluetooth_connect.bean.ble;

public class BleScanMessage {
    private byte[] rawData;

    public byte[] getRawData() { return rawData; }
    public void setRawData(byte[] rawData) { this.rawData = rawData; }
}
