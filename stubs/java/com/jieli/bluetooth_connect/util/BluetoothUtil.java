// Stand-in for the Jieli bluetooth_connect SDK (not served): device helpers.
package com.jieli.bluetooth_connect.util;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

public final class BluetoothUtil {
    private BluetoothUtil() {
    }

    public static String printBtDeviceInfo(BluetoothDevice device) {
        String s = device == null ? "null" : device.getAddress();
        Log.d("JL_Bluetooth", s);
        return s;
    }

    public static boolean deviceEquals(BluetoothDevice a, BluetoothDevice b) {
        return a != null && b != null && a.getAddress().equals(b.getAddress());
    }
}
