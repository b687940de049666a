// Stand-in for the Jieli bluetooth_connect SDK (not served): the link operations.
package com.jieli.bluetooth_connect.interfaces;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.jieli.bluetooth_connect.bean.BluetoothOption;
import com.jieli.bluetooth_connect.bean.history.HistoryRecord;
import com.jieli.bluetooth_connect.interfaces.callback.BluetoothEventCallback;
import com.jieli.bluetooth_connect.interfaces.callback.OnHistoryRecordCallback;

public interface IBluetoothOperation {
    BluetoothOption getBluetoothOption();

    void registerBluetoothCallback(BluetoothEventCallback callback);

    void unregisterBluetoothCallback(BluetoothEventCallback callback);

    void fastConnect();

    boolean connectBtDevice(BluetoothDevice device, int connectWay);

    void connectHistoryRecord(HistoryRecord record, OnHistoryRecordCallback callback);

    void disconnectBtDevice(BluetoothDevice device);

    void disconnectBLEDevice(BluetoothDevice device);

    boolean isConnectedDevice(BluetoothDevice device);

    boolean isConnectedSppDevice(BluetoothDevice device);

    BluetoothDevice getConnectedDevice();

    String getMappedDeviceAddress(String address);

    HistoryRecord getHistoryRecord(String address);

    void removeHistoryRecord(String address, OnHistoryRecordCallback callback);

    BluetoothGatt getDeviceGatt(BluetoothDevice device);

    boolean sendDataToDevice(BluetoothDevice device, byte[] data);

    void destroy();
}
