/*
 * Every field is final and set once in the constructor, so the profile handler that later reads a
 * posted message sees the values as they were when the event was wrapped.
 */
package app.wearable.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/** One GATT callback's arguments, posted to the registered profiles (ProfileManager.dispatch). */
public class GattMessage {
    private final BluetoothGatt gatt;
    private final BluetoothGattCharacteristic characteristic;
    private final BluetoothGattDescriptor descriptor;
    private final int status;
    private final int newState;
    private final int txPhy;

    /**
     * Slots a callback has no value for are filled with whatever the caller passes; nothing here
     * checks them or supplies defaults, and the characteristic and descriptor are kept as
     * references, not copies.
     */
    public GattMessage(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, BluetoothGattDescriptor descriptor,
                       int status, int newState, int txPhy) {
        this.gatt = gatt;
        this.characteristic = characteristic;
        this.descriptor = descriptor;
        this.status = status;
        this.newState = newState;
        this.txPhy = txPhy;
    }

    public BluetoothGatt getGatt() { return gatt; }
    public BluetoothGattCharacteristic getCharacteristic() { return characteristic; }
    public BluetoothGattDescriptor getDescriptor() { return descriptor; }
    public int getStatus() { return status; }
    public int getNewState() { return newState; }
    public int getTxPhy() { return txPhy; }
}
