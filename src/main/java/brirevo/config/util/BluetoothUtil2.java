/*
 * Answers whether Bluetooth exists and is switched on, taking the adapter from the system
 * BluetoothManager when a context is given.
 */
package brirevo.config.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/** Whether the phone's Bluetooth is there and on. */
public final class BluetoothUtil2 {
    private BluetoothUtil2() {
    }

    public static boolean isEnabled(Context context) {
        BluetoothAdapter adapter = adapter(context);
        return adapter != null && adapter.isEnabled();
    }

    /** Bluetooth on and a context to connect from. */
    public static boolean canConnect(Context context) {
        return context != null && isEnabled(context);
    }

    private static BluetoothAdapter adapter(Context context) {
        // A null context falls back to the default adapter, so isEnabled(null) can be true while
        // canConnect(null) is always false.
        if (context == null) return BluetoothAdapter.getDefaultAdapter();
        BluetoothManager m = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return m != null ? m.getAdapter() : null;
    }
}
