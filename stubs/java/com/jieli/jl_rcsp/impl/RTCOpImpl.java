// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): time and alarms; each call is kept by the WatchOpImpl stand-in and answered.
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.interfaces.OnOperationCallback;
import com.jieli.jl_rcsp.model.device.AlarmBean;

public class RTCOpImpl {
    private final WatchOpImpl watch;

    public RTCOpImpl(WatchOpImpl watch) {
        this.watch = watch;
    }

    public void syncTime(BluetoothDevice device, OnOperationCallback<Boolean> callback) {
        watch.run(device, "syncTime", callback);
    }

    public void addOrModifyAlarm(BluetoothDevice device, AlarmBean alarm, OnOperationCallback<Boolean> callback) {
        watch.run(device, "addOrModifyAlarm " + alarm, callback);
    }

    public void deleteAlarm(BluetoothDevice device, AlarmBean alarm, OnOperationCallback<Boolean> callback) {
        watch.run(device, "deleteAlarm " + alarm.getIndex(), callback);
    }

    public void readAlarmList(BluetoothDevice device, OnOperationCallback<Boolean> callback) {
        watch.run(device, "readAlarmList", callback);
    }
}
