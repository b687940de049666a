/*
 * Creates an AndroidBleScanner for the given callback and forwards start, stop and scanning-state
 * queries to it; scan results go straight to the callback.
 */
package bluetooth.blescan;

import android.content.Context;

public class BleScanManager
{
    private static final String TAG = "BleScanManager";
    public BleScanner scanner;

    public BleScanManager(Context context, final BleScanCallback scanCallback)
    {
        this.scanner = new AndroidBleScanner(context, scanCallback);
    }

    public boolean isScanning()
    {
        return this.scanner.scanning;
    }

    public void startScan()
    {
        this.scanner.startScan();
    }

    public void stopScan()
    {
        this.scanner.stopScan();
    }
}
