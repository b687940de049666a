// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the watch system's events.
package com.jieli.jl_rcsp.interfaces.watch;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.model.base.CommandBase;
import com.jieli.jl_rcsp.model.device.BatteryInfo;

public abstract class OnWatchCallback {
    public void onConnectState(BluetoothDevice device, boolean connected) {
    }

    public void onDevicePower(BluetoothDevice device, BatteryInfo info) {
    }

    /** A find-phone command (id 25) from the device. */
    public void onSearchCommand(BluetoothDevice device, CommandBase command) {
    }

    public void onWatchSystemException(BluetoothDevice device, int sysStatus) {
    }

    /** The watch system's state after connecting; 0 = ready. */
    public void onSysState(int state) {
    }
}
