// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the RCSP link's event listeners and the connected device's info.
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspEventListener;
import com.jieli.jl_rcsp.model.DeviceInfo;
import com.jieli.jl_rcsp.tool.DeviceStatusManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RcspOpImpl {
    private final WatchOpImpl watch;
    final List<OnRcspEventListener> listeners = new CopyOnWriteArrayList<>();

    RcspOpImpl(WatchOpImpl watch) {
        this.watch = watch;
    }

    public void registerOnRcspEventListener(OnRcspEventListener listener) { listeners.add(listener); }

    /** The connected device's info, or null when none is connected. */
    public DeviceInfo getDeviceInfo() {
        BluetoothDevice device = watch.getConnectedDevice();
        return device == null ? null : DeviceStatusManager.getInstance().getDeviceInfo(device);
    }
}
