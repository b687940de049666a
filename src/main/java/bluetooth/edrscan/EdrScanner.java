/*
 * Base for EDR scanners: start and stop scanning, expose a scanning flag, and report state as a
 * BleScanState.
 */
package bluetooth.edrscan;

import com.actions.ibluz.device.blescan.BleScanState;

public abstract class EdrScanner
{
	public boolean scanning;

	
	public abstract void startScan();
	
	public abstract void stopScan();
	
	public abstract void notifyState(BleScanState bleScanState);
	
}
