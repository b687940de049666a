/*
 * Runs Bluetooth LE scans through the platform BluetoothAdapter's startLeScan and stopLeScan,
 * passing each scan result and state notice to the BleScanCallback given at construction. The
 * adapter is fetched once from the system BluetoothManager and may be null on hardware without
 * Bluetooth; startScan then reports BLUETOOTH_OFF instead of scanning. The inherited scanning flag
 * takes startLeScan's return value, and stopScan clears it.
 */
package bluetooth.blescan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.actions.ibluz.device.blescan.BleScanState;

public class AndroidBleScanner extends BleScanner
{
    private static final String TAG = "AndroidBleScanner";
    public BluetoothAdapter adapter = null;
    private BleScanCallback callback = null;
    /**
     * Held as a field because stopLeScan needs the same callback instance that started the scan.
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback()
    {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
        {
            callback.onDeviceScanned(device, rssi, scanRecord);
        }
    };

    public AndroidBleScanner(Context context, BleScanCallback scanCallback)
    {
        this.callback = scanCallback;
        this.adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    @Override
    public void notifyState(BleScanState newState)
    {
        this.callback.onScanStateChanged(newState);
    }

    @Override
    public void startScan()
    {
        if (this.adapter != null)
        {
            try
            {
                // If permission is missing, the SecurityException is printed and scanning keeps
                // its previous value.
                this.scanning = this.adapter.startLeScan(this.scanCallback);
            } catch (SecurityException ex)
            {
                ex.printStackTrace();
            }
        } else
        {
            this.callback.onScanStateChanged(BleScanState.BLUETOOTH_OFF);
        }
    }

    @Override
    public void stopScan()
    {
        // Cleared first, so it reads false even if stopLeScan throws.
        this.scanning = false;
        try
        {
            if (this.adapter != null)
            {
                this.adapter.stopLeScan(this.scanCallback);
            }
        } catch (SecurityException ex)
        {
            ex.printStackTrace();
        }
    }
}
