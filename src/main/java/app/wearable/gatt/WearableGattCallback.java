package app.wearable.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Callbacks for events of a GATT client.
 */
public interface WearableGattCallback {
    /**
     * Callback indicating when GATT client has start discovering service.
     *
     * @param gatt     GATT client invoked {@link BluetoothGatt#discoverServices}
     * @param status   {@link BluetoothGatt#GATT_SUCCESS} if the remote device
     *                 has been explored successfully.
     */
    void onServicesDiscovered(BluetoothGatt gatt, int status);
    /**
     * Callback triggered as a result of a remote characteristic notification.
     *
     * @param gatt           GATT client the characteristic is associated with
     * @param characteristic Characteristic that has been updated as a result
     *                       of a remote notification event.
     */
    void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic
            characteristic);

    /**
     * Callback reporting the result of a characteristic read operation.
     *
     * @param gatt           GATT client invoked
     *                       {@link BluetoothGatt#readCharacteristic}
     * @param characteristic Characteristic that was read from the associated
     *                       remote device.
     * @param status         {@link BluetoothGatt#GATT_SUCCESS} if the read
     *                       operation was completed successfully.
     */
    void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic
            characteristic, int status);
    /**
     * Callback reporting the result of a characteristic write operation.
     *
     * @param gatt           GATT client invoked
     *                       {@link BluetoothGatt#writeCharacteristic}
     * @param characteristic Characteristic that was written to the associated
     *                       remote device.
     * @param status         The result of the write operation {@link
     *                       BluetoothGatt#GATT_SUCCESS} if the operation
     *                       succeeds.
     */
    void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic
            characteristic, int status);
    /**
     * Callback indicating the result of a descriptor read operation.
     *
     * @param gatt GATT client invoked
     *             {@link BluetoothGatt#readDescriptor(BluetoothGattDescriptor)}
     * @param descriptor Descriptor that was read from the associated
     *                   remote device.
     * @param status {@link BluetoothGatt#GATT_SUCCESS} if the read operation
     *               was completed successfully
     */
    void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
            int status);
    /**
     * Callback indicating the result of a descriptor write operation.
     *
     * @param gatt GATT client invoked
     *             {@link BluetoothGatt#writeDescriptor(BluetoothGattDescriptor)}
     * @param descriptor Descriptor that was written to the associated
     *                   remote device.
     * @param status {@link BluetoothGatt#GATT_SUCCESS} if the write operation
     *               was completed successfully
     */
    void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
            int status);
    /**
     * Callback indicating the MTU for a given device connection has changed.
     *
     * @param gatt GATT client invoked {@link BluetoothGatt#requestMtu(int)}
     * @param mtu The new MTU size
     * @param status {@link BluetoothGatt#GATT_SUCCESS} if the MTU has been
     *               changed successfully
     */
    void onMtuChanged(BluetoothGatt gatt, int mtu, int status);

    /**
     * Callback reporting the RSSI for a remote device connection.
     *
     * @param gatt GATT client invoked {@link BluetoothGatt#readRemoteRssi}
     * @param rssi The RSSI value for the remote device
     */
    void onReadRemoteRssi(BluetoothGatt gatt, int rssi);

    /**
     * Callback indicating the result of an PHY read operation
     *
     * @param gatt GATT client invoked {@link BluetoothGatt#readPhy()}
     * @param tPhy PHY for transmitter
     * @param rPhy PHY for receiver
     */
    void onPhyRead(BluetoothGatt gatt, int tPhy, int rPhy);

    /**
     * Callback indicating the result of an PHY update
     *
     * @param gatt GATT client the PHY update is reported for
     * @param tPhy PHY for transmitter
     * @param rPhy PHY for receiver
     */
    void onPhyUpdate(BluetoothGatt gatt, int tPhy, int rPhy);
}
