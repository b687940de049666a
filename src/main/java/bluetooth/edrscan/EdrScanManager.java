/*
 * Forwards start, stop and scanning queries to the public scanner field, which the constructor
 * leaves unset, so scanner must be assigned before any call.
 */
package bluetooth.edrscan;

import android.content.Context;

public class EdrScanManager
{

	private static final String TAG = "EdrScanManager";
	public EdrScanner scanner;
	
	public EdrScanManager(Context context,final EdrScanCallback scanCallback){
	}
	
	
	public boolean isScanning()
	{
		return scanner.scanning;
	}
	

	public void startScan()
	{
		scanner.startScan();
	}
	
	public void stopScan()
	{
		scanner.stopScan();
	}
}
