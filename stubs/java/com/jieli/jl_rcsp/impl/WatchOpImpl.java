// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the watch manager base. It keeps what each call
// asked for (operations(), contacts(), notifications()) and answers it as the watch would, with
// success while a device is connected and BaseError 4 (no device) otherwise; the battery it
// reports is the DeviceInfo quantity the run sets (DeviceStatusManager). The link itself is the
// subclass's (getConnectedDevice, sendDataToDevice).
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_rcsp.interfaces.OnOperationCallback;
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspCallback;
import com.jieli.jl_rcsp.interfaces.rcsp.RcspCommandCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.NotificationMsg;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.jieli.jl_rcsp.model.base.CommandBase;
import com.jieli.jl_rcsp.model.command.custom.CustomCmd;
import com.jieli.jl_rcsp.model.command.watch.PushInfoDataToDeviceCmd;
import com.jieli.jl_rcsp.model.response.CustomResponse;
import com.jieli.jl_rcsp.tool.DeviceStatusManager;
import com.jieli.jl_rcsp.model.device.BatteryInfo;
import com.jieli.jl_rcsp.task.contacts.DeviceContacts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class WatchOpImpl {
    public static final int FUNC_WATCH = 1;
    protected static boolean sUseNewDataHandler;

    final RcspOpImpl rcspOp = new RcspOpImpl(this);
    private final List<OnWatchCallback> watchCallbacks = new CopyOnWriteArrayList<>();
    private final List<OnRcspCallback> rcspCallbacks = new CopyOnWriteArrayList<>();
    private final List<String> operations = new CopyOnWriteArrayList<>();
    private final List<NotificationMsg> notifications = new CopyOnWriteArrayList<>();
    private List<DeviceContacts> contacts = new ArrayList<>();

    public WatchOpImpl(int func) {
    }

    public abstract BluetoothDevice getConnectedDevice();

    public abstract boolean sendDataToDevice(BluetoothDevice device, byte[] data);

    // ---- what the stand-in kept ----

    public List<String> operations() { return operations; }

    public List<NotificationMsg> notifications() { return notifications; }

    public List<DeviceContacts> getContacts() { return contacts; }

    public void setContacts(List<DeviceContacts> list) {
        contacts = new ArrayList<>(list);
        operations.add("updateContacts " + list.size());
    }

    /** Keeps the call and answers it; true when a device was there to take it. */
    <T> boolean run(BluetoothDevice device, String operation, OnOperationCallback<Boolean> callback) {
        operations.add(operation);
        if (device == null) {
            if (callback != null) callback.onError(new BaseError(4, "no connected device"));
            return false;
        }
        if (callback != null) callback.onSuccess(true);
        return true;
    }

    private <T> void answer(String operation, T result, OnWatchOpCallback<T> callback) {
        operations.add(operation);
        if (getConnectedDevice() == null) callback.onError(new BaseError(4, "no connected device"));
        else callback.onSuccess(result);
    }

    // ---- the SDK's calls ----

    public void registerOnWatchCallback(OnWatchCallback callback) { watchCallbacks.add(callback); }

    public void registerOnRcspCallback(OnRcspCallback callback) { rcspCallbacks.add(callback); }

    public BluetoothDevice getTargetDevice() { return getConnectedDevice(); }

    /** status as RcspUtil.changeConnectStatus gives it: 1 connected, others not. */
    public void notifyBtDeviceConnection(BluetoothDevice device, int status) {
        operations.add("connection " + status);
        for (OnWatchCallback c : watchCallbacks) {
            c.onConnectState(device, status == 1);
            if (status == 1) c.onSysState(0);
        }
    }

    /**
     * Incoming bytes are only counted, not decoded, so no device command ever reaches
     * OnRcspCallback or OnWatchCallback in this stub, whereas the SDK parses the RCSP data it is
     * handed here and dispatches it.
     */
    public void notifyReceiveDeviceData(BluetoothDevice device, byte[] data) {
        operations.add("received " + data.length);
    }

    /**
     * Nothing goes over the link here: the command is set to status 0 and handed back as its own
     * reply, a CustomCmd getting an empty CustomResponse, whereas the SDK sends the command to the
     * device and answers with the device's reply.
     */
    @SuppressWarnings("unchecked")
    public <T extends CommandBase> void sendRcspCommand(BluetoothDevice device, CommandBase command, RcspCommandCallback<T> callback) {
        operations.add("command " + command.getId());
        if (device == null) {
            if (callback != null) callback.onErrCode(null, new BaseError(4, "no connected device"));
            return;
        }
        command.setStatus(0);
        if (command instanceof CustomCmd) ((CustomCmd) command).setResponse(new CustomResponse(new byte[0]));
        if (callback != null) callback.onCommandResponse(device, (T) command);
    }

    /**
     * Only recorded; unlike the SDK, nothing is sent back to the device.
     */
    public void sendCommandResponse(BluetoothDevice device, CommandBase command, RcspCommandCallback<?> callback) {
        operations.add("response " + command.getId() + " " + command.getStatus());
    }

    public void pushMessageInfo(NotificationMsg msg, OnWatchOpCallback<Boolean> callback) {
        notifications.add(msg);
        answer("pushMessageInfo " + msg, true, callback);
    }

    public void syncWeatherInfo(PushInfoDataToDeviceCmd.Weather weather, OnWatchOpCallback<Boolean> callback) {
        answer("syncWeatherInfo " + weather, true, callback);
    }

    public void requestDevicePower(OnWatchOpCallback<Boolean> callback) {
        answer("requestDevicePower", true, callback);
        BluetoothDevice device = getConnectedDevice();
        if (device == null) return;
        BatteryInfo info = new BatteryInfo(DeviceStatusManager.getInstance().getDeviceInfo(device).getQuantity());
        for (OnWatchCallback c : watchCallbacks) c.onDevicePower(device, info);
        for (com.jieli.jl_rcsp.interfaces.rcsp.OnRcspEventListener l : rcspOp.listeners) l.onBatteryChange(device, info);
    }

    public void listWatchList(OnWatchOpCallback<ArrayList<FatFile>> callback) {
        answer("listWatchList", new ArrayList<FatFile>(), callback);
    }

    public void getCurrentWatchInfo(OnWatchOpCallback<FatFile> callback) {
        answer("getCurrentWatchInfo", new FatFile("/WATCH1", "WATCH1"), callback);
    }

    public void release() {
        watchCallbacks.clear();
        rcspCallbacks.clear();
    }
}
