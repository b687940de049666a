// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): health settings and data; each call is kept by the WatchOpImpl stand-in and answered.
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.interfaces.OnOperationCallback;
import com.jieli.jl_rcsp.model.HealthDataQuery;
import com.jieli.jl_rcsp.model.device.health.IHealthSettingToAttr;

public class HealthOpImpl {
    private final WatchOpImpl watch;

    public HealthOpImpl(WatchOpImpl watch) {
        this.watch = watch;
    }

    public RcspOpImpl getRcspOp() { return watch.rcspOp; }

    public void configHealthSettings(BluetoothDevice device, IHealthSettingToAttr setting, OnOperationCallback<Boolean> callback) {
        if (watch.run(device, "configHealthSettings " + setting.toAttr(), callback) && device != null)
            watch.rcspOp.getDeviceInfo().getHealthSettingInfo().getSettings().put(setting.getClass().getSimpleName(), setting.toAttr());
    }

    public void readHealthSettings(BluetoothDevice device, int mask, OnOperationCallback<Boolean> callback) {
        watch.run(device, "readHealthSettings " + mask, callback);
    }

    public void readHealthData(BluetoothDevice device, HealthDataQuery query, OnOperationCallback<Boolean> callback) {
        watch.run(device, "readHealthData " + query, callback);
    }
}
