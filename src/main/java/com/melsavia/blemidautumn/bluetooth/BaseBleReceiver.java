package com.melsavia.blemidautumn.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melsavia.blemidautumn.bean.WristBand;
import com.melsavia.blemidautumn.bluetooth.impl.BleService;
import com.mm.ble.pelmenex.receiver.BluetoothCallbackReceiver;

import sdk.ble.device.BleCallback;
import sdk.ble.device.SuperBle;

/**
 * Starts the band SDK and publishes its events as local broadcasts, which the app's receivers
 * (BluetoothCallbackReceiver) read: action {@link #ACTION}, extra {@link #EXTRA_EVENT} = one of
 * EVENT_*; a connect event carries {@link #EXTRA_CONNECTED}; a data event carries
 * {@link #EXTRA_SDK_TYPE}, {@link #EXTRA_DATA_TYPE} and {@link #EXTRA_DATA} (JSON).
 */
public final class BaseBleReceiver {
    public static final String ACTION = "com.melsavia.blemidautumn.BLE_EVENT";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_CONNECTED = "connected";
    public static final String EXTRA_SDK_TYPE = "sdk_type";
    public static final String EXTRA_DATA_TYPE = "data_type";
    public static final String EXTRA_DATA = "data";
    public static final String EVENT_INIT = "init";
    public static final String EVENT_CONNECT = "connect";
    public static final String EVENT_DATA = "data";

    private BaseBleReceiver() {
    }

    public static IntentFilter intentFilter() {
        return new IntentFilter(ACTION);
    }

    /** Makes the SDK's service and marks the app's band facade ready. */
    public static void init(Context context, BleCallback callback) {
        BleService.context = new BleService(context, callback);
        app.bluetooth.BleManager.init(context.getApplicationContext());
        app.bluetooth.BleManager.setBle(SuperBle.getDeviceManager(context));
    }

    public static void sendInit(Context context) {
        send(context, new Intent(ACTION).putExtra(EXTRA_EVENT, EVENT_INIT));
    }

    public static void sendConnect(Context context, boolean connected) {
        send(context, new Intent(ACTION).putExtra(EXTRA_EVENT, EVENT_CONNECT).putExtra(EXTRA_CONNECTED, connected));
    }

    public static void sendData(Context context, int sdkType, int dataType, String json) {
        send(context, new Intent(ACTION).putExtra(EXTRA_EVENT, EVENT_DATA)
                .putExtra(EXTRA_SDK_TYPE, sdkType).putExtra(EXTRA_DATA_TYPE, dataType).putExtra(EXTRA_DATA, json));
    }

    /** A band seen by the scan, under the app receiver's own scan action. */
    public static void sendScanResult(Context context, WristBand band) {
        send(context, new Intent(BluetoothCallbackReceiver.ACTION_SCAN_RESULT)
                .putExtra(BluetoothCallbackReceiver.EXTRA_NAME, band.getName()).putExtra(BluetoothCallbackReceiver.EXTRA_ADDRESS, band.getAddress()));
    }

    private static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
