// Stand-in for the Jieli bluetooth_connect SDK (not served): the link to the watch. The stand-in makes
// no radio link: a connect reports connected at once (on the main thread) and is kept as a
// history record, data sent is kept (sent()), and a run delivers the device's data with
// receive(device, data).
package com.jieli.bluetooth_connect.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth_connect.bean.BluetoothOption;
import com.jieli.bluetooth_connect.bean.history.HistoryRecord;
import com.jieli.bluetooth_connect.interfaces.IBluetoothOperation;
import com.jieli.bluetooth_connect.interfaces.callback.BluetoothEventCallback;
import com.jieli.bluetooth_connect.interfaces.callback.OnHistoryRecordCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothManager implements IBluetoothOperation {
    private final BluetoothOption option;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BluetoothEventCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Map<String, HistoryRecord> history = new ConcurrentHashMap<>();
    private final List<byte[]> sent = new CopyOnWriteArrayList<>();
    private volatile BluetoothDevice connected;
    private volatile BluetoothDevice connecting;

    public BluetoothManager(Context context, BluetoothOption option) {
        this.option = option;
    }

    public List<byte[]> sent() { return sent; }

    /** The device sends data on the notification characteristic. */
    public void receive(BluetoothDevice device, byte[] data) {
        for (BluetoothEventCallback c : callbacks)
            c.onBleDataNotification(device, option.getBleServiceUUID(), option.getBleNotificationUUID(), data);
    }

    private void report(BluetoothDevice device, int status) {
        for (BluetoothEventCallback c : callbacks) c.onConnection(device, status);
    }

    @Override public BluetoothOption getBluetoothOption() { return option; }
    @Override public void registerBluetoothCallback(BluetoothEventCallback callback) { callbacks.add(callback); }
    @Override public void unregisterBluetoothCallback(BluetoothEventCallback callback) { callbacks.remove(callback); }

    /** Connects the last device of the history, if there is one. */
    @Override
    public void fastConnect() {
    }

    @Override
    public boolean connectBtDevice(BluetoothDevice device, int connectWay) {
        if (device == null) return false;
        connecting = device;
        main.post(() -> {
            connecting = null;
            connected = device;
            history.put(device.getAddress(), new HistoryRecord(device.getAddress(), connectWay));
            report(device, 2);
        });
        return true;
    }

    @Override
    public void connectHistoryRecord(HistoryRecord record, OnHistoryRecordCallback callback) {
        BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(record.getAddress());
        connectBtDevice(device, record.getConnectType());
        if (callback != null) callback.onSuccess(record);
    }

    @Override
    public void disconnectBtDevice(BluetoothDevice device) {
        if (device == null || !isConnectedDevice(device)) return;
        connected = null;
        main.post(() -> report(device, 0));
    }

    @Override public void disconnectBLEDevice(BluetoothDevice device) { disconnectBtDevice(device); }

    @Override
    public boolean isConnectedDevice(BluetoothDevice device) {
        BluetoothDevice d = connected;
        return d != null && device != null && d.getAddress().equals(device.getAddress());
    }

    @Override
    public boolean isConnectedSppDevice(BluetoothDevice device) {
        HistoryRecord r = device == null ? null : history.get(device.getAddress());
        return isConnectedDevice(device) && r != null && r.getConnectType() == 1;
    }

    @Override public BluetoothDevice getConnectedDevice() { return connected; }

    public BluetoothDevice getConnectingDevice() { return connecting; }

    @Override public String getMappedDeviceAddress(String address) { return address; }
    @Override public HistoryRecord getHistoryRecord(String address) { return history.get(address); }

    @Override
    public void removeHistoryRecord(String address, OnHistoryRecordCallback callback) {
        HistoryRecord r = history.remove(address);
        if (callback == null) return;
        if (r == null) callback.onFailed(1, "no record of " + address);
        else callback.onSuccess(r);
    }

    /**
     * Always null in this stub, since no GATT connection is ever opened; the SDK returns the
     * device's GATT connection once a BLE device is connected.
     */
    @Override public BluetoothGatt getDeviceGatt(BluetoothDevice device) { return null; }

    @Override
    public boolean sendDataToDevice(BluetoothDevice device, byte[] data) {
        if (!isConnectedDevice(device)) return false;
        sent.add(data);
        return true;
    }

    @Override
    public void destroy() {
        callbacks.clear();
        connected = null;
    }
}
