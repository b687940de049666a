// Stand-in for the Jieli bluetooth_connect SDK (not served): a device connected before (1 SPP, 0 BLE).
package com.jieli.bluetooth_connect.bean.history;

public class HistoryRecord {
    private final String address;
    private final int connectType;

    public HistoryRecord(String address, int connectType) {
        this.address = address;
        this.connectType = connectType;
    }

    public String getAddress() { return address; }
    public int getConnectType() { return connectType; }
}
