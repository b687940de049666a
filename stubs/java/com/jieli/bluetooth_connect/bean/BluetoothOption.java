// Stand-in for the Jieli bluetooth_connect SDK (not served): the link options.
package com.jieli.bluetooth_connect.bean;

import java.util.UUID;

public class BluetoothOption {
    private UUID bleServiceUUID;
    private UUID bleWriteUUID;
    private UUID bleNotificationUUID;
    private int priority;
    private int mtu = 20;
    private boolean needChangeBleMtu;
    private boolean useMultiDevice;
    private boolean notAssociatedEDR;
    private boolean useDeviceAuth = true;

    public static BluetoothOption createDefaultOption() {
        return new BluetoothOption();
    }

    public BluetoothOption setBleUUID(UUID service, UUID write, UUID notification) {
        bleServiceUUID = service;
        bleWriteUUID = write;
        bleNotificationUUID = notification;
        return this;
    }

    public UUID getBleServiceUUID() { return bleServiceUUID; }
    public UUID getBleWriteUUID() { return bleWriteUUID; }
    public UUID getBleNotificationUUID() { return bleNotificationUUID; }
    public BluetoothOption setPriority(int priority) { this.priority = priority; return this; }
    public BluetoothOption setMtu(int mtu) { this.mtu = mtu; return this; }
    public BluetoothOption setNeedChangeBleMtu(boolean need) { needChangeBleMtu = need; return this; }
    public BluetoothOption setUseMultiDevice(boolean use) { useMultiDevice = use; return this; }
    public BluetoothOption setNotAssociatedEDR(boolean not) { notAssociatedEDR = not; return this; }
    public boolean isUseDeviceAuth() { return useDeviceAuth; }
    public BluetoothOption setUseDeviceAuth(boolean use) { useDeviceAuth = use; return this; }
}
