package com.melsavia.blemidautumn.bluetooth.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.ContextWrapper;

import com.melsavia.blemidautumn.bean.WristBand;
import com.melsavia.blemidautumn.bluetooth.BaseBleReceiver;

import java.util.Arrays;
import java.util.UUID;

import app.device.command.ResponseCodec;
import app.logger.Logger;
import sdk.ble.device.BleCallback;
import sdk.ble.device.SdkManager;

/**
 * The band SDK's service object: the connections report their events here, and it hands them to the
 * app, as calls on the BleCallback given to SuperBle.init and as local broadcasts (BaseBleReceiver).
 * Frames from the band are decoded by ResponseCodec by their command byte; the data type the app
 * receives is that command byte (0 hardware info, 1 peer info, 14 custom dial, 112 realtime,
 * 128 history, 144 file update ...).
 */
public class BleService extends ContextWrapper {
    /** The one service, set by SuperBle.init; the connections are made with it. */
    public static BleService context;

    private final BleCallback callback;

    public BleService(Context base, BleCallback callback) {
        super(base.getApplicationContext() != null ? base.getApplicationContext() : base);
        this.callback = callback;
    }

    /** Hands one decoded result to the app. */
    public void notifyData(int dataType, String json) {
        int sdkType = SdkManager.getSdkType(this);
        if (callback != null) callback.onDataArrived(sdkType, dataType, json);
        BaseBleReceiver.sendData(this, sdkType, dataType, json);
    }

    /** One whole frame from the band (see BleByteUtil.buildPacket for the layout). */
    public void onDataReceived(String address, String uuid, byte[] frame) {
        if (frame == null || frame.length < 4) return;
        int cmd = frame[1] & 0xFF;
        byte[] payload = Arrays.copyOfRange(frame, 4, frame.length);
        String json = decode(cmd, payload);
        if (json != null) notifyData(cmd, json);
    }

    static String decode(int cmd, byte[] payload) {
        switch (cmd) {
            case 0:
                return com.mm.common.util.JsonUtils.toJson(ResponseCodec.parseHardwareInfo(payload));
            case 1:
                return ResponseCodec.parsePeerInfo(payload);
            case 2:
                return ResponseCodec.parseMsgSubscriber(payload);
            case 3:
                return ResponseCodec.parseWeatherSubscriber(payload);
            case 4:
                return ResponseCodec.parseAlarmSubscriber(payload);
            case 5:
                return ResponseCodec.parseSedentarinessSubscriber(payload);
            case 6:
                ResponseCodec.parseDeviceConf(payload);
                return "{}";
            case 7:
                return ResponseCodec.parseCalendarSubscriber(payload);
            case 8:
                return ResponseCodec.parseMotorConfSubscriber(payload);
            case 9:
                return ResponseCodec.parseDataInfoResponse(payload);
            case 14:
                return ResponseCodec.parseCustomDialConfirm(payload);
            case 112:
                return com.mm.common.util.JsonUtils.toJson(ResponseCodec.parseRealtimeNotification(payload));
            case 128:
                return ResponseCodec.parseHisNotification(payload, payload);
            case 144:
                return ResponseCodec.parseFilesUpdateResponse(payload);
            default:
                Logger.warn("unknown band frame " + cmd);
                return null;
        }
    }

    public void onScanResult(WristBand band) {
        if (callback != null) callback.onScanResult(band);
        BaseBleReceiver.sendScanResult(this, band);
    }

    public void onStartConnect() {
        if (callback != null) callback.onPreConnect();
    }

    public void onConnected(BluetoothDevice device) {
        Logger.info("band connected " + (device != null ? device.getAddress() : ""));
        if (callback != null) callback.connectStatue(true);
        BaseBleReceiver.sendConnect(this, true);
    }

    public void onDisconnected(String address) {
        Logger.info("band disconnected " + address);
        if (callback != null) callback.connectStatue(false);
        BaseBleReceiver.sendConnect(this, false);
    }

    public void onConnectTimeout() {
        if (callback != null) callback.onSdkAutoReconnectTimesOut();
    }

    public void onGattFailure(String address) {
        if (callback != null) callback.onBluetoothError();
    }

    public void onServiceDiscovered(String address, UUID service) {
        if (callback != null) callback.onDiscoverService(String.valueOf(service));
    }

    /** A characteristic is set up; the write one (writable) completes the connection: the band is initialised. */
    public void onNotifySuccess(String address, UUID characteristic, boolean writable) {
        if (callback != null) callback.onDiscoverCharacter(String.valueOf(characteristic));
        if (!writable) return;
        if (callback != null) callback.onBluetoothInit();
        BaseBleReceiver.sendInit(this);
    }

    public void onCharacteristicRead(String address, String uuid, int status, byte[] value,
                                     BluetoothGattCharacteristic characteristic) {
        if (callback != null) callback.onCharacteristicChange(uuid);
    }

    public void onCharacteristicWrite(String address, String uuid, int status, byte[] value) {
        if (callback != null) callback.onCommonSend(value);
    }
}
