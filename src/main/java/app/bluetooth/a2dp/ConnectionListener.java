/*
 * Callbacks for connect and disconnect events and for per-device state changes with an integer
 * status.
 */
package app.bluetooth.a2dp;

import android.bluetooth.BluetoothDevice;

public interface ConnectionListener
{
	public void connect();

	public void disconnect();

	public void onDeviceStateChanged(BluetoothDevice device, int status);
}
