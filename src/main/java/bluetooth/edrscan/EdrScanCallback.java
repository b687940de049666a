/*
 * Receives EDR scan state changes and each discovered device with its rssi and scan record.
 */
package bluetooth.edrscan;

import android.bluetooth.BluetoothDevice;

import com.actions.ibluz.device.edrscan.EdrScanState;

public interface EdrScanCallback
{

	void onScanStateChanged(EdrScanState scanState);

	void onDeviceScanned(BluetoothDevice device, int rssi, byte[] scanRecord);

}
