/*
 * Keeps one watch link through the connect library's BluetoothManager, behind the connect,
 * disconnect, unbind and isConnected calls of BleConnectionBase. connect() turns wristBand's
 * address into a device, and connectDevice picks SPP or BLE and starts one connect at a time.
 * Connection events arrive in bluetoothEventCallback. Status 2 goes to startDeviceAuth, which
 * either runs RCSP auth or, once the device is ready, calls handleConnected and notifyDeviceReady.
 * Every other status goes through notifyConnectionStatus to WatchManager, the listeners and, on
 * disconnect, BleService. Notifications serve as auth traffic until the device is ready and as
 * device data after that. The authStatusMap, connecting and wristBand fields are shared across
 * these paths, and initialize must have run before any of them.
 */
package app.watch;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jieli.bluetooth_connect.bean.BluetoothOption;
import com.jieli.bluetooth_connect.bean.ErrorInfo;
import com.jieli.bluetooth_connect.bean.history.HistoryRecord;
import com.jieli.bluetooth_connect.impl.BluetoothManager;
import com.jieli.bluetooth_connect.interfaces.IBluetoothOperation;
import com.jieli.bluetooth_connect.interfaces.callback.BluetoothEventCallback;
import com.jieli.bluetooth_connect.interfaces.callback.OnHistoryRecordCallback;
import com.jieli.bluetooth_connect.util.BluetoothUtil;
import com.jieli.bluetooth_connect.util.CHexConverter;
import com.jieli.jl_rcsp.impl.RcspAuth;
import com.jieli.jl_rcsp.util.RcspUtil;
import com.melsavia.blemidautumn.bluetooth.impl.BleService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.ble.gatt.BleConnectionBase;
import brirevo.config.util.BluetoothUtil2;
import brirevo.common.util.strings.StringUtils;

@SuppressLint("MissingPermission")
public class BluetoothConnectManager extends BleConnectionBase {
    private static final String TAG = "d";
    private static final long CONNECT_TIMEOUT_MS = 5000;
    /**
     * volatile, so the double-checked lock in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile BluetoothConnectManager instance;

    private Context context;
    private IBluetoothOperation bluetoothOperation;
    private BleService bleService;
    private RcspAuth rcspAuth;
    /**
     * Holds the auth result for each device address: true after onAuthSuccess, false after
     * onAuthFailed. An entry is removed when status 0 is reported, and resetState and destroy
     * clear the whole map. A missing entry counts as not authed.
     */
    private final Map<String, Boolean> authStatusMap = new HashMap<>();
    /**
     * Set when connectDevice starts a connect, and by handleConnected for classic devices.
     * resetState does not clear it. While it is null, getConnectedDevice fills it from the
     * library.
     */
    private BluetoothDevice connectedDevice;
    private ListenerDispatcher eventDispatcher;
    /**
     * Every message on this main-looper handler goes to MessageCallback. resetState and destroy
     * drop whatever is still pending.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), MessageCallback.INSTANCE);

    /**
     * initialize does its setup only while context is null, so this call is the one that builds
     * the library objects. Any later call returns at once.
     */
    private BluetoothConnectManager(BleService service) {
        super(service);
        context = null;
        initialize(service.getApplicationContext(), service);
    }

    /**
     * The first call builds the instance from BleService.context. Later calls reuse it until destroy
     * clears it.
     */
    public static BluetoothConnectManager getInstance() {
        // The check outside the lock avoids locking once the instance exists. The check inside
        // stops two threads from each building an instance.
        if (instance == null) {
            synchronized (BluetoothConnectManager.class) {
                if (instance == null) {
                    instance = new BluetoothConnectManager(BleService.context);
                }
            }
        }
        return instance;
    }

    /**
     * Registered with the library in initialize and unregistered in destroy. It is the only way
     * notifications, connection changes and library errors reach this class.
     */
    private final BluetoothEventCallback bluetoothEventCallback = new BluetoothEventCallback() {
        @Override
        public void onBleDataNotification(BluetoothDevice device, UUID serviceUuid, UUID charUuid, byte[] data) {
            // Only notifications on the configured service and notify characteristic reach
            // handleReceivedData. Data on any other UUID pair is dropped here.
            if (serviceUuid.equals(bluetoothOperation.getBluetoothOption().getBleServiceUUID())
                    && charUuid.equals(bluetoothOperation.getBluetoothOption().getBleNotificationUUID())) {
                handleReceivedData(device, data);
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onConnection(BluetoothDevice device, int connect) {
            String tag = getTag();
            device.getAddress();
            int connectWay = device.getType();
            // Any status other than 2 is forwarded unchanged. For example, 0 reaches
            // notifyConnectionStatus, which clears connecting and the device's auth entry.
            switch (connect) {
                // 2: connected, authenticate before reporting
                case 2:
                    startDeviceAuth(device, "onConnection");
                    break;
                default:
                    notifyConnectionStatus(device, connect);
            }
        }

        @Override
        public void onError(ErrorInfo error) {
            eventDispatcher.dispatchError(error);
        }
    };


    /**
     * Receives RcspAuth results. The result is written to authStatusMap before anything else, so
     * the checks that follow see it.
     */
    private final RcspAuth.OnRcspAuthListener rcspAuthListener = new RcspAuth.OnRcspAuthListener() {
        @Override
        public void onInitResult(boolean isSuccess) {
        }

        @Override
        public void onAuthFailed(BluetoothDevice device, int code, String error) {
            String tag = getTag();
            BluetoothUtil.printBtDeviceInfo(device);
            // With false stored, the device stays unready, so disconnectDevice drops the link
            // instead of it being reported usable.
            putAuthStatus(device, false);
            disconnectDevice(device);
        }

        @Override
        public void onAuthSuccess(BluetoothDevice device) {
            String tag = getTag();
            BluetoothUtil.printBtDeviceInfo(device);
            putAuthStatus(device, true);
            // The entry is now true, so isDeviceReady passes and this second startDeviceAuth call
            // takes the handleConnected path.
            startDeviceAuth(device, "onAuthSuccess");
        }
    };

    /**
     * Reports status 2 to every observer, then ends the connect attempt through notifyDeviceReady.
     * A null device does nothing.
     */
    private void handleConnected(BluetoothDevice device) {
        if (device == null) return;
        notifyConnectionStatus(device, 2);
        // Only classic devices overwrite connectedDevice here. Other types keep the value
        // connectDevice set.
        if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
            connectedDevice = device;
        }
        notifyDeviceReady();
    }

    /**
     * Returns to idle: forgets the target wristBand, ends any connect attempt, and drops every
     * auth result and pending handler message. After this, connect() returns false until wristBand
     * is set again.
     */
    private void resetState() {
        wristBand = null;
        connecting = false;
        authStatusMap.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void connectDevice(BluetoothDevice device) {
        // connect type: 1 = SPP, 0 = BLE
        int connectType = 0;
        // Example: a DUAL device whose live link or history record gives type 1 is swapped for its
        // mapped device, if the mapped address is valid and not LE-only. LE devices keep type 0.
        switch (device.getType()) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                connectType = 1;
                break;
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                // The live link type wins when the device is connected. Otherwise the history
                // record's type is used, and 0 when neither exists.
                connectType = getConnectType(device);
                if (connectType == 1) {
                    String address = bluetoothOperation.getMappedDeviceAddress(device.getAddress());
                    if (BluetoothAdapter.checkBluetoothAddress(address)) {
                        BluetoothDevice device1 = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                        if (device1 != null && device1.getType() != BluetoothDevice.DEVICE_TYPE_LE) {
                            device = device1;
                        }
                    }
                }
                break;
        }

        // Only one connect runs at a time. The flag is cleared by notifyDeviceReady, resetState,
        // a reported disconnect, or a refused connect().
        if (!connecting) {
            connecting = true;
            connectedDevice = device;
            bluetoothOperation.connectBtDevice(device, connectType);
        }
    }

    private void startDeviceAuth(BluetoothDevice device, String from) {
        boolean isEdrConnected = bluetoothOperation.isConnectedSppDevice(device);
        boolean isDeviceReady = isDeviceReady(device);
        BluetoothUtil.printBtDeviceInfo(device);
        // If startAuth returns false, no auth is running, so the device is disconnected rather
        // than left connected but never ready.
        if (!isDeviceReady) {
            rcspAuth.stopAuth(device, false);
            if (!rcspAuth.startAuth(device)) {
                disconnectDevice(device);
            }
        } else {
            handleConnected(device);
        }
    }

    /**
     * Routes notification bytes by readiness. Before the device is ready they are auth traffic for
     * RcspAuth. After that they go to WatchManager, then BleService, then the listeners, in that
     * order.
     */
    private void handleReceivedData(BluetoothDevice device, byte[] data) {
        boolean isDeviceReady = isDeviceReady(device);
        String dataStr = CHexConverter.byte2HexStr(data);
        BluetoothUtil.printBtDeviceInfo(device);
        if (!isDeviceReady) {
            rcspAuth.handleAuthData(device, data);
        } else {WatchManager.getInstance().notifyReceiveDeviceData(device, data);
            // BleService gets wristBand's address and the write characteristic UUID as a string,
            // not the address of the device that sent the data.
            bleService.onDataReceived(wristBand.getAddress(), bluetoothOperation.getBluetoothOption().getBleWriteUUID().toString(), data);
            eventDispatcher.dispatchDataReceived(device, data);
        }
    }

    /**
     * With device auth turned off, every address counts as authed. With it on, only a stored true
     * does, so a missing or false entry gives false.
     */
    private boolean isDeviceAuthed(String address) {
        if (!bluetoothOperation.getBluetoothOption().isUseDeviceAuth()) return true;
        Boolean isAuth = authStatusMap.get(address);
        return null != isAuth && isAuth;
    }

    public static String getTag() {
        return TAG;
    }

    @SuppressLint("MissingPermission")
    private void notifyConnectionStatus(BluetoothDevice device, int connect) {
        int jlConnect = RcspUtil.changeConnectStatus(connect);
        WatchManager.getInstance().notifyBtDeviceConnection(device, jlConnect);
        eventDispatcher.dispatchDeviceConnection(device, connect);
        // Status 0 also ends the connect attempt and removes the address's auth result, so with
        // auth on the next connection authenticates again. BleService is then told of the
        // disconnect.
        if (connect == 0 && null != device) {
            connecting = false;
            removeAuthStatus(device.getAddress());
            bleService.onDisconnected(device.getAddress());
        }
    }

    private void removeAuthStatus(String address) {
        authStatusMap.remove(address);
    }

    private void putAuthStatus(BluetoothDevice device, boolean status) {
        if (device == null) return;
        authStatusMap.put(device.getAddress(), status);
    }

    /**
     * The dispatcher ignores null and any listener already added.
     */
    public void addEventListener(BleEventAdapter listener) {
        eventDispatcher.addListener(listener);
    }

    /**
     * A null record is ignored, and the connect is started without a result callback.
     */
    public void connectHistory(HistoryRecord record) {
        if (record == null) return;
        bluetoothOperation.connectHistoryRecord(record, null);
    }

    /**
     * Shuts down the library, the auth and the listeners, then nulls instance. The next
     * getInstance therefore builds a new manager from BleService.context.
     */
    public void destroy() {
        bluetoothOperation.unregisterBluetoothCallback(bluetoothEventCallback);
        bluetoothOperation.destroy();
        rcspAuth.removeListener(rcspAuthListener);
        rcspAuth.destroy();
        authStatusMap.clear();
        handler.removeCallbacksAndMessages(null);
        eventDispatcher.clear();
        instance = null;
    }

    /**
     * If the library does not hold the device, status 0 is reported directly. Observers and
     * BleService still see a disconnect, and connecting is cleared.
     */
    public void disconnectDevice(BluetoothDevice device) {
        if (device == null) return;
        if (isDeviceConnected(device)) {
            bluetoothOperation.disconnectBtDevice(device);
        } else {
            notifyConnectionStatus(device, 0);

        }
    }

    /**
     * Once the library supplies a device it stays cached, until connectDevice or handleConnected
     * replaces it. The result can still be null.
     */
    public BluetoothDevice getConnectedDevice() {
        if (connectedDevice == null) {
            connectedDevice = bluetoothOperation.getConnectedDevice();
        }
        return connectedDevice;
    }

    /**
     * The cast holds because initialize always builds a BluetoothManager.
     */
    public BluetoothManager getBluetoothManager() {
        return (BluetoothManager) bluetoothOperation;
    }

    /**
     * Returns 1 for SPP and 0 for BLE. A null device, or one with no link and no history record,
     * also gives 0.
     */
    public int getConnectType(BluetoothDevice device) {
        if (device == null) return 0;
        int connectType = 0;
        if (bluetoothOperation.isConnectedDevice(device)) {
            connectType = bluetoothOperation.isConnectedSppDevice(device) ? 1 : 0;
        } else {
            HistoryRecord history = bluetoothOperation.getHistoryRecord(device.getAddress());
            if (history != null) {
                connectType = history.getConnectType();
            }
        }
        return connectType;
    }

    public BluetoothGatt getDeviceGatt(BluetoothDevice device) {
        return bluetoothOperation.getDeviceGatt(device);
    }



    /**
     * Unlike getConnectedDevice, it asks the library every time and caches nothing.
     */
    public BluetoothDevice fetchConnectedDevice() {
        return bluetoothOperation != null ? bluetoothOperation.getConnectedDevice() : null;
    }

    // 0: disconnected, 1: connecting, 2: connected
    public int getConnectState(BluetoothDevice device) {
        // Example: a device the library is still connecting is not yet connected, so it reaches
        // the connecting-device check and gives 1.
        if (device == null) return 0;
        if (isDeviceConnected(device)) return 2;
        if (BluetoothUtil.deviceEquals(device, getBluetoothManager().getConnectingDevice())) return 1;
        return 0;
    }

    public void initialize(Context context, BleService service) {
        if (this.context != null) return;
        this.context = context;
        this.bleService = service;
        BluetoothOption option = BluetoothOption.createDefaultOption();
        // These UUIDs come back through the option as the service, notify and write UUIDs used in
        // onBleDataNotification and handleReceivedData.
        option.setBleUUID(
                UUID.fromString("0000ac00-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000ac01-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000ac02-0000-1000-8000-00805f9b34fb"));
        option.setPriority(0);
        option.setMtu(509);
        option.setNeedChangeBleMtu(true);
        option.setUseMultiDevice(false);
        option.setNotAssociatedEDR(true);
        // With auth off, isDeviceReady is true for any non-null device, so startDeviceAuth goes
        // straight to handleConnected and data is never sent to RcspAuth.
        option.setUseDeviceAuth(false);
        bluetoothOperation = new BluetoothManager(context, option);
        bluetoothOperation.registerBluetoothCallback(bluetoothEventCallback);
        // RcspAuth sends its packets through sendDataToDevice, and handleReceivedData feeds it the
        // device's replies.
        rcspAuth = new RcspAuth(BluetoothConnectManager.this::sendDataToDevice,rcspAuthListener);
        eventDispatcher = new ListenerDispatcher();
        // The callback is registered before this call, so connection events caused by the fast
        // connect already reach this object.
        bluetoothOperation.fastConnect();
        WatchManager.getInstance().init(this.context, service);
    }

    /**
     * Hands BleService the device from getConnectedDevice. This can be the cached device rather
     * than the one just authenticated.
     */
    public void notifyDeviceReady() {
        connecting = false;
        bleService.onConnected(getConnectedDevice());
    }

    public boolean isDeviceReady(BluetoothDevice device) {
        if (device == null) return false;
        return !bluetoothOperation.getBluetoothOption().isUseDeviceAuth() || isDeviceAuthed(device.getAddress());
    }

    public boolean isDeviceConnected(BluetoothDevice device) {
        return bluetoothOperation.isConnectedDevice(device);
    }

    /**
     * True only if the library has a connected device whose address passes isDeviceAuthed.
     */
    public boolean isCurrentDeviceAuthed() {
        return fetchConnectedDevice() != null && isDeviceAuthed(fetchConnectedDevice().getAddress());
    }

    public boolean hasHistoryRecord(BluetoothDevice device) {
        return device != null && bluetoothOperation.getHistoryRecord(device.getAddress()) != null;
    }

    /**
     * Requires both that the device is connected and that it equals the library's current
     * connected device.
     */
    public boolean isActiveDevice(BluetoothDevice device) {
        return bluetoothOperation.isConnectedDevice(device)
                && BluetoothUtil.deviceEquals(bluetoothOperation.getConnectedDevice(), device);
    }

    /**
     * Unbinding acts on connectedDevice through removeCurrentRecord, not on the given address.
     */
    @Override
    public void unbind(String address, boolean isSALF) {
        removeCurrentRecord();
    }

    /**
     * Returns true only when wristBand's address was handed to connectDevice. Being already
     * connected, already connecting, blocked by BluetoothUtil2.canConnect, or having no wristBand
     * each return false.
     */
    @Override
    public boolean connect() {
        if(isConnected()) {
            StringUtils.builder("设备(").append(wristBand).append(")已连接").toString();
            return false;
        }

        if(isConnecting()) {
            StringUtils.builder("设备(").append(wristBand).append(")正在连接中").toString();
            return false;
        }

        if(!BluetoothUtil2.canConnect(context)) {
            connecting = false;
            return false;
        }

        if(wristBand!=null) {
            String mac = wristBand.getAddress();
            BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            connectDevice(bluetoothDevice);
            return true;
        }

        return false;
    }

    @Override
    public void disconnect(String address, boolean releaseLock) {
        if (BluetoothAdapter.checkBluetoothAddress(address)) disconnectDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
    }

    public void removeEventListener(BleEventAdapter listener) {
        eventDispatcher.removeListener(listener);
    }

    /**
     * An invalid address returns without ever calling the callback.
     */
    public void removeHistoryRecord(String address, OnHistoryRecordCallback callback) {
        if (!BluetoothAdapter.checkBluetoothAddress(address)) return;
        bluetoothOperation.removeHistoryRecord(address, callback);
    }


    /**
     * RcspAuth also uses this as its sender. It returns whatever the library reports.
     */
    public boolean sendDataToDevice(BluetoothDevice device, byte[] data) {
        return bluetoothOperation.sendDataToDevice(device, data);
    }

    public void removeCurrentRecord() {
        if (connectedDevice != null) {
            // Nothing happens when connectedDevice is null. On failure, nothing changes. On success,
            // the device link is dropped and state is reset.
            bluetoothOperation.removeHistoryRecord(connectedDevice.getAddress(), new OnHistoryRecordCallback() {
                @Override
                public void onFailed(int status, String error) {
                    String tag = getTag();
                }

                @Override
                public void onSuccess(HistoryRecord history) {
                    String tag = getTag();
                    // connectedDevice is read when this callback runs, not when the removal was
                    // requested.
                    bluetoothOperation.disconnectBtDevice(connectedDevice);
                    // resetState leaves connectedDevice set, so its address is still there for the
                    // BleService call that follows.
                    resetState();
                    bleService.onDisconnected(connectedDevice.getAddress());
                }
            });
        }
    }

    /**
     * Every message from the manager's handler ends here and is reported as handled, with no other
     * effect.
     */
    public static boolean onHandlerMessage(Message msg) {
        return true;
    }

    /**
     * With device auth off, any device the library reports as connected counts. With it on, that
     * device must also have a stored true auth result.
     */
    @Override
    public boolean isConnected() {
        return isCurrentDeviceAuthed();
    }
}
