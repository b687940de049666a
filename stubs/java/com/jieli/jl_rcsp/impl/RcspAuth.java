// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the device authentication; the stand-in passes every device that asks.
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

public class RcspAuth {
    public interface IRcspAuthOp {
        boolean sendAuthDataToDevice(BluetoothDevice device, byte[] data);
    }

    public interface OnRcspAuthListener {
        void onInitResult(boolean result);

        void onAuthSuccess(BluetoothDevice device);

        void onAuthFailed(BluetoothDevice device, int code, String message);
    }

    private final IRcspAuthOp op;
    private OnRcspAuthListener listener;

    public RcspAuth(IRcspAuthOp op, OnRcspAuthListener listener) {
        this.op = op;
        this.listener = listener;
        listener.onInitResult(true);
    }

    public boolean startAuth(BluetoothDevice device) {
        if (device == null || !op.sendAuthDataToDevice(device, new byte[]{0})) return false;
        if (listener != null) listener.onAuthSuccess(device);
        return true;
    }

    public void stopAuth(BluetoothDevice device, boolean notify) {
    }

    /**
     * Ignored in this stub; the SDK checks the device's authentication reply here, whereas
     * startAuth above reports success at once.
     */
    public void handleAuthData(BluetoothDevice device, byte[] data) {
    }

    public void removeListener(OnRcspAuthListener l) {
        if (listener == l) listener = null;
    }

    public void destroy() {
        listener = null;
    }
}
