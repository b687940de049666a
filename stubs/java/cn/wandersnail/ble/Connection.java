// Stand-in for EasyBLE (cn.wandersnail.ble), used because the library isn't served by any registry here.
package cn.wandersnail.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Build;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import cn.wandersnail.ble.callback.MtuChangeCallback;
import cn.wandersnail.ble.callback.NotificationChangeCallback;
import cn.wandersnail.ble.callback.ReadCharacteristicCallback;
import cn.wandersnail.ble.callback.RequestCallback;
import cn.wandersnail.ble.callback.WriteCharacteristicCallback;

/**
 * A GATT connection to one device, made by EasyBLE.connect. Connecting (with timeout and
 * retries), service discovery and a one-at-a-time request queue all run on the main thread;
 * GATT callbacks are posted there.
 */
public class Connection {
    /** The connect attempts (1 + retries) are used up. */
    public static final int CONNECT_FAIL_TYPE_MAXIMUM_RECONNECTION = 1;
    /** The system could not create a GATT client for the device. */
    public static final int CONNECT_FAIL_TYPE_CONNECTION_IS_UNSUPPORTED = 2;
    /** The app lacks the BLUETOOTH_CONNECT permission. */
    public static final int CONNECT_FAIL_TYPE_LACK_CONNECT_PERMISSION = 3;

    /** The stack refused to start the operation. */
    public static final int REQUEST_FAIL_TYPE_REQUEST_FAILED = 0;
    public static final int REQUEST_FAIL_TYPE_CHARACTERISTIC_NOT_EXIST = 1;
    /** The remote side answered with a GATT error (see gattStatus). */
    public static final int REQUEST_FAIL_TYPE_GATT_STATUS_FAILED = 2;
    public static final int REQUEST_FAIL_TYPE_REQUEST_TIMEOUT = 3;
    /** Services are not discovered (yet), or the link dropped while the request waited. */
    public static final int REQUEST_FAIL_TYPE_CONNECTION_DISCONNECTED = 4;
    public static final int REQUEST_FAIL_TYPE_CONNECTION_RELEASED = 5;
    public static final int REQUEST_FAIL_TYPE_VALUE_IS_NULL_OR_EMPTY = 6;

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int RETRY_DELAY_MILLIS = 1000;
    private static final int RSSI_POLL_MILLIS = 2000;

    private final EasyBLE easyBle;
    private final Device device;
    private final ConnectionConfiguration config;
    private final ArrayDeque<Request> queue = new ArrayDeque<>();
    private final Set<String> enabledNotifications = new HashSet<>();
    private final Runnable connectRunnable = this::doConnect;
    private final Runnable connectTimeout = () -> attemptFailed("timeout");
    private final Runnable requestTimeout = () -> fail(this.current, REQUEST_FAIL_TYPE_REQUEST_TIMEOUT, 0);
    private final Runnable nextRequest = this::executeNext;
    private final Runnable rssiPoll = this::pollRssi;
    private final BluetoothGattCallback gattCallback = new GattCallback();
    private volatile BluetoothGatt gatt;
    private volatile int mtu = 23;
    private Request current;
    private boolean busy;
    private int attempts;
    private int rssiMisses;
    private boolean rssiPending;
    private boolean userDisconnected;
    private volatile boolean released;

    Connection(EasyBLE easyBle, Device device, ConnectionConfiguration config) {
        this.easyBle = easyBle;
        this.device = device;
        this.config = config;
    }

    public Device getDevice() {
        return device;
    }

    public ConnectionState getConnectionState() {
        return device.getConnectionState();
    }

    /** The negotiated MTU (23 until a change-MTU request succeeds). */
    public int getMtu() {
        return mtu;
    }

    /** Queues a request; it fails at once unless services have been discovered. */
    public void execute(Request request) {
        if (request != null) easyBle.runOnMain(() -> enqueue(request));
    }

    /** Whether the characteristic exists and has the given BluetoothGattCharacteristic.PROPERTY_* bit(s). */
    public boolean hasProperty(UUID service, UUID characteristic, int property) {
        BluetoothGattCharacteristic ch = findCharacteristic(service, characteristic);
        return ch != null && (ch.getProperties() & property) == property;
    }

    /** Whether a notification request for the characteristic succeeded on the current link. */
    public boolean isNotificationOrIndicationEnabled(UUID service, UUID characteristic) {
        synchronized (enabledNotifications) {
            return enabledNotifications.contains(service + "/" + characteristic);
        }
    }

    /** Starts connecting again, dropping the current link if there is one. */
    public void reconnect() {
        easyBle.runOnMain(() -> {
            if (released) return;
            stopTimers();
            dropGatt(REQUEST_FAIL_TYPE_CONNECTION_DISCONNECTED);
            attempts = 0;
            doConnect();
        });
    }

    /** Drops the link; no automatic reconnection follows. reconnect() brings it back. */
    public void disconnect() {
        easyBle.runOnMain(() -> {
            if (released) return;
            userDisconnected = true;
            stopTimers();
            dropGatt(REQUEST_FAIL_TYPE_CONNECTION_DISCONNECTED);
            setState(ConnectionState.DISCONNECTED);
        });
    }

    /** Drops the link for good and removes the connection from EasyBLE. */
    public void release() {
        easyBle.runOnMain(() -> {
            if (released) return;
            released = true;
            stopTimers();
            dropGatt(REQUEST_FAIL_TYPE_CONNECTION_RELEASED);
            setState(ConnectionState.RELEASED);
            easyBle.removeConnection(this);
        });
    }

    // ---- connecting ----

    void connect() {
        easyBle.runOnMain(() -> {
            attempts = 0;
            doConnect();
        });
    }

    private void doConnect() {
        if (released) return;
        userDisconnected = false;
        dropGatt(REQUEST_FAIL_TYPE_CONNECTION_DISCONNECTED);
        setState(ConnectionState.CONNECTING);
        BluetoothDevice bd = device.getOriginDevice();
        BluetoothGatt g;
        try {
            g = bd.connectGatt(easyBle.context(), false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } catch (SecurityException e) {
            connectFailed(CONNECT_FAIL_TYPE_LACK_CONNECT_PERMISSION);
            return;
        }
        if (g == null) {
            connectFailed(CONNECT_FAIL_TYPE_CONNECTION_IS_UNSUPPORTED);
            return;
        }
        gatt = g;
        easyBle.mainHandler.postDelayed(connectTimeout, config.connectTimeoutMillis);
        easyBle.log("connecting " + device.getAddress() + ", attempt " + (attempts + 1));
    }

    /** An attempt failed before reaching SERVICE_DISCOVERED: retry or give up. */
    private void attemptFailed(String why) {
        easyBle.log("connect attempt failed (" + why + "): " + device.getAddress());
        easyBle.mainHandler.removeCallbacks(connectTimeout);
        dropGatt(REQUEST_FAIL_TYPE_CONNECTION_DISCONNECTED);
        if (released || userDisconnected) return;
        if (attempts < config.tryReconnectMaxTimes) {
            attempts++;
            easyBle.mainHandler.postDelayed(connectRunnable, RETRY_DELAY_MILLIS);
        } else {
            connectFailed(CONNECT_FAIL_TYPE_MAXIMUM_RECONNECTION);
        }
    }

    private void connectFailed(int failType) {
        stopTimers();
        dropGatt(REQUEST_FAIL_TYPE_CONNECTION_DISCONNECTED);
        attempts = 0;
        setState(ConnectionState.DISCONNECTED);
        easyBle.notifyConnectFailed(device, failType);
    }

    /** An established link went down. */
    private void linkLost() {
        easyBle.log("link lost: " + device.getAddress());
        stopTimers();
        dropGatt(REQUEST_FAIL_TYPE_CONNECTION_DISCONNECTED);
        setState(ConnectionState.DISCONNECTED);
        if (config.autoReconnect && !userDisconnected && !released) {
            attempts = 0;
            doConnect();
        }
    }

    private void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        if (g != gatt) return; // callback of a closed GATT client
        ConnectionState state = getConnectionState();
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            if (state != ConnectionState.CONNECTING) return;
            setState(ConnectionState.CONNECTED);
            setState(ConnectionState.SERVICE_DISCOVERING);
            if (!g.discoverServices()) attemptFailed("discoverServices refused");
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
            if (state == ConnectionState.SERVICE_DISCOVERED) linkLost();
            else attemptFailed("status " + status);
        }
    }

    private void onServicesDiscovered(BluetoothGatt g, int status) {
        if (g != gatt || getConnectionState() != ConnectionState.SERVICE_DISCOVERING) return;
        if (status != BluetoothGatt.GATT_SUCCESS) {
            g.disconnect();
            attemptFailed("service discovery status " + status);
            return;
        }
        easyBle.mainHandler.removeCallbacks(connectTimeout);
        attempts = 0;
        setState(ConnectionState.SERVICE_DISCOVERED);
        if (config.useReadRemoteRssiToDetectDisconnection) {
            rssiMisses = 0;
            rssiPending = false;
            easyBle.mainHandler.postDelayed(rssiPoll, RSSI_POLL_MILLIS);
        }
    }

    private void pollRssi() {
        BluetoothGatt g = gatt;
        if (g == null || getConnectionState() != ConnectionState.SERVICE_DISCOVERED) return;
        if (rssiPending) rssiMisses++; // last poll unanswered
        boolean started;
        try {
            started = g.readRemoteRssi();
        } catch (SecurityException e) {
            started = false;
        }
        if (!started && !busy) rssiMisses++; // refused while a request is in flight: not a miss
        rssiPending = started;
        if (rssiMisses >= 3) {
            linkLost();
        } else {
            easyBle.mainHandler.postDelayed(rssiPoll, RSSI_POLL_MILLIS);
        }
    }

    private void setState(ConnectionState state) {
        if (device.getConnectionState() == state) return;
        device.setConnectionState(state);
        easyBle.log(device.getAddress() + " -> " + state);
        easyBle.notifyStateChanged(device);
    }

    private void stopTimers() {
        easyBle.mainHandler.removeCallbacks(connectRunnable);
        easyBle.mainHandler.removeCallbacks(connectTimeout);
        easyBle.mainHandler.removeCallbacks(rssiPoll);
    }

    /** Closes the GATT client (if any) and fails every queued request. */
    private void dropGatt(int requestFailType) {
        BluetoothGatt g = gatt;
        gatt = null;
        synchronized (enabledNotifications) {
            enabledNotifications.clear();
        }
        mtu = 23;
        if (g != null) {
            try {
                g.disconnect();
                g.close();
            } catch (SecurityException e) {
                easyBle.log("close: " + e);
            }
        }
        easyBle.mainHandler.removeCallbacks(requestTimeout);
        easyBle.mainHandler.removeCallbacks(nextRequest);
        List<Request> pending = new ArrayList<>(queue);
        if (current != null) pending.add(0, current);
        queue.clear();
        current = null;
        busy = false;
        for (Request r : pending) deliverFailure(r, requestFailType, 0);
    }

    // ---- requests ----

    private void enqueue(Request r) {
        r.connection = this;
        if (released) {
            deliverFailure(r, REQUEST_FAIL_TYPE_CONNECTION_RELEASED, 0);
        } else if (getConnectionState() != ConnectionState.SERVICE_DISCOVERED || gatt == null) {
            deliverFailure(r, REQUEST_FAIL_TYPE_CONNECTION_DISCONNECTED, 0);
        } else {
            queue.add(r);
            if (!busy) executeNext();
        }
    }

    private void executeNext() {
        current = queue.poll();
        busy = current != null;
        if (current == null) return;
        Request r = current;
        restartRequestTimeout();
        BluetoothGatt g = gatt;
        try {
            if (r.type == Request.CHANGE_MTU) {
                if (!g.requestMtu(r.mtu)) fail(r, REQUEST_FAIL_TYPE_REQUEST_FAILED, 0);
                return;
            }
            BluetoothGattCharacteristic ch = findCharacteristic(r.service, r.characteristic);
            if (ch == null) {
                fail(r, REQUEST_FAIL_TYPE_CHARACTERISTIC_NOT_EXIST, 0);
            } else if (r.type == Request.READ_CHARACTERISTIC) {
                if (!g.readCharacteristic(ch)) fail(r, REQUEST_FAIL_TYPE_REQUEST_FAILED, 0);
            } else if (r.type == Request.SET_NOTIFICATION) {
                setNotification(g, r, ch);
            } else if (r.value == null || r.value.length == 0) {
                fail(r, REQUEST_FAIL_TYPE_VALUE_IS_NULL_OR_EMPTY, 0);
            } else {
                r.packages = split(r, ch);
                r.packageIndex = 0;
                writePackage(r);
            }
        } catch (SecurityException e) {
            fail(r, REQUEST_FAIL_TYPE_REQUEST_FAILED, 0);
        }
    }

    private void setNotification(BluetoothGatt g, Request r, BluetoothGattCharacteristic ch) {
        if (!g.setCharacteristicNotification(ch, r.enable)) {
            fail(r, REQUEST_FAIL_TYPE_REQUEST_FAILED, 0);
            return;
        }
        BluetoothGattDescriptor d = ch.getDescriptor(CCCD);
        if (d == null) { // no CCCD: enabling locally is all there is to do
            notificationChanged(r);
            return;
        }
        byte[] value = !r.enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                : (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                && (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        boolean started;
        if (Build.VERSION.SDK_INT >= 33) {
            started = g.writeDescriptor(d, value) == BluetoothStatusCodes.SUCCESS;
        } else {
            d.setValue(value);
            started = g.writeDescriptor(d);
        }
        if (!started) fail(r, REQUEST_FAIL_TYPE_REQUEST_FAILED, 0);
    }

    private List<byte[]> split(Request r, BluetoothGattCharacteristic ch) {
        WriteOptions o = r.writeOptions;
        int size = o == null ? mtu - 3 : o.useMtuAsPackageSize ? mtu - 3 : o.packageSize;
        if (writeType(r, ch) == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) size = Math.min(size, mtu - 3);
        size = Math.max(1, Math.min(512, size));
        List<byte[]> packages = new ArrayList<>();
        for (int i = 0; i < r.value.length; i += size) {
            packages.add(Arrays.copyOfRange(r.value, i, Math.min(r.value.length, i + size)));
        }
        return packages;
    }

    private static int writeType(Request r, BluetoothGattCharacteristic ch) {
        if (r.writeOptions != null && r.writeOptions.writeType != -1) return r.writeOptions.writeType;
        int p = ch.getProperties();
        return (p & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0 && (p & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
                ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
    }

    private void writePackage(Request r) {
        BluetoothGatt g = gatt;
        BluetoothGattCharacteristic ch = findCharacteristic(r.service, r.characteristic);
        if (r != current || g == null) return;
        if (ch == null) {
            fail(r, REQUEST_FAIL_TYPE_CHARACTERISTIC_NOT_EXIST, 0);
            return;
        }
        restartRequestTimeout();
        byte[] pkg = r.packages.get(r.packageIndex);
        int type = writeType(r, ch);
        boolean started;
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                started = g.writeCharacteristic(ch, pkg, type) == BluetoothStatusCodes.SUCCESS;
            } else {
                ch.setWriteType(type);
                ch.setValue(pkg);
                started = g.writeCharacteristic(ch);
            }
        } catch (SecurityException e) {
            started = false;
        }
        if (!started) fail(r, REQUEST_FAIL_TYPE_REQUEST_FAILED, 0);
    }

    private void restartRequestTimeout() {
        easyBle.mainHandler.removeCallbacks(requestTimeout);
        easyBle.mainHandler.postDelayed(requestTimeout, config.requestTimeoutMillis);
    }

    /** Ends the current request and runs the next one after the delay. */
    private void finish(Request r, long delayMillis) {
        if (r != current) return;
        easyBle.mainHandler.removeCallbacks(requestTimeout);
        current = null;
        if (delayMillis > 0) easyBle.mainHandler.postDelayed(nextRequest, delayMillis);
        else executeNext();
    }

    private void fail(Request r, int failType, int gattStatus) {
        if (r == null || r != current) return;
        easyBle.log("request failed, type " + failType + ", status " + gattStatus);
        deliverFailure(r, failType, gattStatus);
        finish(r, 0);
    }

    private boolean isCurrent(int type, BluetoothGattCharacteristic ch) {
        return current != null && current.type == type
                && (ch == null || (ch.getUuid().equals(current.characteristic)
                && (ch.getService() == null || ch.getService().getUuid().equals(current.service))));
    }

    private void onWrite(BluetoothGattCharacteristic ch, int status) {
        if (!isCurrent(Request.WRITE_CHARACTERISTIC, ch)) return;
        Request r = current;
        if (status != BluetoothGatt.GATT_SUCCESS) {
            fail(r, REQUEST_FAIL_TYPE_GATT_STATUS_FAILED, status);
        } else if (++r.packageIndex < r.packages.size()) {
            int delay = r.writeOptions == null ? 0 : r.writeOptions.packageWriteDelayMillis;
            easyBle.mainHandler.postDelayed(() -> writePackage(r), delay);
        } else {
            deliver(r, "onCharacteristicWrite", new Class<?>[]{Request.class, byte[].class},
                    c -> ((WriteCharacteristicCallback) c).onCharacteristicWrite(r, r.value),
                    o -> o.onCharacteristicWrite(r, r.value));
            finish(r, r.writeOptions == null ? 0 : r.writeOptions.requestWriteDelayMillis);
        }
    }

    private void onRead(BluetoothGattCharacteristic ch, byte[] value, int status) {
        if (!isCurrent(Request.READ_CHARACTERISTIC, ch)) return;
        Request r = current;
        if (status != BluetoothGatt.GATT_SUCCESS) {
            fail(r, REQUEST_FAIL_TYPE_GATT_STATUS_FAILED, status);
            return;
        }
        byte[] v = value == null ? new byte[0] : value;
        deliver(r, "onCharacteristicRead", new Class<?>[]{Request.class, byte[].class},
                c -> ((ReadCharacteristicCallback) c).onCharacteristicRead(r, v),
                o -> o.onCharacteristicRead(r, v));
        finish(r, 0);
    }

    private void onDescriptorWrite(BluetoothGattDescriptor d, int status) {
        if (!CCCD.equals(d.getUuid()) || !isCurrent(Request.SET_NOTIFICATION, d.getCharacteristic())) return;
        if (status != BluetoothGatt.GATT_SUCCESS) fail(current, REQUEST_FAIL_TYPE_GATT_STATUS_FAILED, status);
        else notificationChanged(current);
    }

    private void notificationChanged(Request r) {
        synchronized (enabledNotifications) {
            String key = r.service + "/" + r.characteristic;
            if (r.enable) enabledNotifications.add(key);
            else enabledNotifications.remove(key);
        }
        deliver(r, "onNotificationChanged", new Class<?>[]{Request.class, boolean.class},
                c -> ((NotificationChangeCallback) c).onNotificationChanged(r, r.enable),
                o -> o.onNotificationChanged(r, r.enable));
        finish(r, 0);
    }

    private void onMtu(int newMtu, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) mtu = newMtu;
        if (!isCurrent(Request.CHANGE_MTU, null)) return;
        Request r = current;
        if (status != BluetoothGatt.GATT_SUCCESS) {
            fail(r, REQUEST_FAIL_TYPE_GATT_STATUS_FAILED, status);
            return;
        }
        deliver(r, "onMtuChanged", new Class<?>[]{Request.class, int.class},
                c -> ((MtuChangeCallback) c).onMtuChanged(r, newMtu),
                o -> o.onMtuChanged(r, newMtu));
        finish(r, 0);
    }

    /** Result goes to the request's callback if it has one, else to the observers. */
    private void deliver(Request r, String method, Class<?>[] types,
                         EasyBLE.Call<RequestCallback> toCallback, EasyBLE.Call<EventObserver> toObservers) {
        RequestCallback cb = r.callback;
        if (cb != null) easyBle.poster.post(cb, false, method, types, () -> toCallback.call(cb));
        else easyBle.notifyObservers(method, types, toObservers);
    }

    private void deliverFailure(Request r, int failType, int gattStatus) {
        Object value = r.payload();
        deliver(r, "onRequestFailed", new Class<?>[]{Request.class, int.class, int.class, Object.class},
                c -> c.onRequestFailed(r, failType, gattStatus, value),
                o -> o.onRequestFailed(r, failType, gattStatus, value));
    }

    private BluetoothGattCharacteristic findCharacteristic(UUID service, UUID characteristic) {
        BluetoothGatt g = gatt;
        if (g == null || service == null || characteristic == null) return null;
        BluetoothGattService s = g.getService(service);
        return s == null ? null : s.getCharacteristic(characteristic);
    }

    /** Moves every GATT callback onto the main thread; values are copied first. */
    private final class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            easyBle.mainHandler.post(() -> Connection.this.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            easyBle.mainHandler.post(() -> Connection.this.onServicesDiscovered(g, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            easyBle.mainHandler.post(() -> { if (g == gatt) onWrite(ch, status); });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value, int status) {
            byte[] v = value == null ? null : value.clone();
            easyBle.mainHandler.post(() -> { if (g == gatt) onRead(ch, v, status); });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) { // API < 33
            onCharacteristicRead(g, ch, ch.getValue(), status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            byte[] v = value == null ? new byte[0] : value.clone();
            UUID service = ch.getService() == null ? null : ch.getService().getUuid();
            UUID characteristic = ch.getUuid();
            easyBle.mainHandler.post(() -> {
                if (g == gatt) easyBle.notifyCharacteristicChanged(device, service, characteristic, v);
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) { // API < 33
            onCharacteristicChanged(g, ch, ch.getValue());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            easyBle.mainHandler.post(() -> { if (g == gatt) Connection.this.onDescriptorWrite(d, status); });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
            easyBle.mainHandler.post(() -> { if (g == gatt) onMtu(newMtu, status); });
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            easyBle.mainHandler.post(() -> {
                if (g != gatt) return;
                rssiPending = false;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    device.setRssi(rssi);
                    rssiMisses = 0;
                }
            });
        }
    }
}
