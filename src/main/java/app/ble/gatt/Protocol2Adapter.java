package app.ble.gatt;

import com.melsavia.blemidautumn.bluetooth.impl.BleService;

/** The connection of SDK type 2: the same GATT link as BleManager. */
public class Protocol2Adapter extends BleManager {
    private static Protocol2Adapter instance;

    private Protocol2Adapter(BleService service) {
        super(service);
    }

    public static synchronized Protocol2Adapter getInstance(BleService service) {
        if (instance == null) instance = new Protocol2Adapter(service);
        return instance;
    }
}
