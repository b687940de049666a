// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the known state of each device.
package com.jieli.jl_rcsp.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.model.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class DeviceStatusManager {
    private static final DeviceStatusManager INSTANCE = new DeviceStatusManager();
    private final Map<String, DeviceInfo> infos = new HashMap<>();

    public static DeviceStatusManager getInstance() {
        return INSTANCE;
    }

    /** The device's info (made on first use); null for no device. */
    public synchronized DeviceInfo getDeviceInfo(BluetoothDevice device) {
        if (device == null) return null;
        DeviceInfo info = infos.get(device.getAddress());
        if (info == null) infos.put(device.getAddress(), info = new DeviceInfo());
        return info;
    }
}
