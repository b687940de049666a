/*
 * Base for BLE scanners: start and stop scanning, report state, and expose a public scanning flag.
 */
package bluetooth.blescan;

import com.actions.ibluz.device.blescan.BleScanState;

public abstract class BleScanner
{
    public boolean scanning;

    public abstract void notifyState(BleScanState newState);

    public abstract void startScan();

    public abstract void stopScan();
}
