package app.ble.gatt;

import com.melsavia.blemidautumn.bluetooth.impl.BleService;

/** The connection of SDK type 1 (and of an unknown type): the same GATT link as BleManager. */
public class InstanceLock extends BleManager {
    private static InstanceLock instance;

    private InstanceLock(BleService service) {
        super(service);
    }

    public static synchronized InstanceLock getInstance(BleService service) {
        if (instance == null) instance = new InstanceLock(service);
        return instance;
    }
}
