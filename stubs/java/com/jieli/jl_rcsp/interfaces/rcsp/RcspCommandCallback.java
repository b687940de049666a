// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the reply to one command.
package com.jieli.jl_rcsp.interfaces.rcsp;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.model.base.BaseError;
import com.jieli.jl_rcsp.model.base.CommandBase;

public interface RcspCommandCallback<T extends CommandBase> {
    void onCommandResponse(BluetoothDevice device, T command);

    void onErrCode(BluetoothDevice device, BaseError error);
}
