package app.wearable.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Class defining the GATT operation that is executed.
 *
 */
public class GattRequest {

    /**
     * TAG for logging.
     */
    private static final String LOG_TAG = "[wearable]GattRequest";

    /**
     * Request type for a read operation.
     */
    public static final int TYPE_READ = 1;

    /**
     * Request type for a write operation.
     */
    public static final int TYPE_WRITE = 2;

    /**
     * The GATT client to use for the command.
     */
    private BluetoothGatt gatt;

    /**
     * The characteristic to read or write, if set.
     */
    private BluetoothGattCharacteristic characteristic;

    /**
     * The descriptor to read or write, used when no characteristic is set.
     */
    private BluetoothGattDescriptor descriptor;

    /**
     * The GATT request type defined with an integer identifier.
     *
     * @see #TYPE_READ
     * @see #TYPE_WRITE
     */
    private int type;

    /**
     * Create a GATT request for execution.
     *
     * @param gatt the {@link BluetoothGatt} to use for the command
     * @param characteristic the {@link BluetoothGattCharacteristic} used for the command.
     * @param type the {@link #type} of the command.
     */
    public GattRequest(BluetoothGatt gatt,
                    BluetoothGattCharacteristic characteristic,
                    int type) {
        // The descriptor stays null here, so execute always takes the characteristic branch.
        this.type = type;
        this.gatt = gatt;
        this.characteristic = characteristic;
    }

    /**
     * Execute constructed GATT request against specified GATT client and
     * characteristic or descriptor.
     */
    public void execute() {
        // A set characteristic takes precedence, so the descriptor is used only when no
        // characteristic is set. With both null, or with a type other than TYPE_READ or
        // TYPE_WRITE, nothing is sent.
        if (null != characteristic) {
            if (type == TYPE_READ) {
                gatt.readCharacteristic(characteristic);
            } else if (type == TYPE_WRITE) {
                gatt.writeCharacteristic(characteristic);
            }
        } else if (null != descriptor) {
            if (type == TYPE_READ) {
                gatt.readDescriptor(descriptor);
            } else if (type == TYPE_WRITE) {
                gatt.writeDescriptor(descriptor);
            }
        }
    }

    /**
     * Create a GATT request for execution.
     *
     * @param gatt the {@link BluetoothGatt} to use for the command
     * @param descriptor the {@link BluetoothGattDescriptor} used for the command.
     * @param type the {@link #type} of the command.
     */
    public GattRequest(BluetoothGatt gatt,
                    BluetoothGattDescriptor descriptor,
                    int type) {
        // The characteristic stays null here, so execute always takes the descriptor branch.
        this.type = type;
        this.gatt = gatt;
        this.descriptor = descriptor;
    }
}
