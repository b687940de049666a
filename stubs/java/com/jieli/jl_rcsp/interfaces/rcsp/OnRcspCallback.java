// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): commands the device sends.
package com.jieli.jl_rcsp.interfaces.rcsp;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.model.base.CommandBase;

public abstract class OnRcspCallback {
    public void onRcspCommand(BluetoothDevice device, CommandBase command) {
    }
}
