// Stand-in for EasyBLE (cn.wandersnail.ble), used because the library isn't served by any registry here.
package cn.wandersnail.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.wandersnail.ble.callback.ScanListener;

/**
 * Singleton front of the BLE stand-in: LE scanning, the table of connections (one per address)
 * and the registered EventObservers. Scan and GATT work is done on the main thread.
 */
public class EasyBLE {
    private static volatile EasyBLE instance;

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final Poster poster;
    private final ScanConfiguration scanConfiguration;
    private final Map<String, Connection> connections = new LinkedHashMap<>();
    private final Map<String, Device> scannedDevices = new ConcurrentHashMap<>();
    private final List<ScanListener> scanListeners = new CopyOnWriteArrayList<>();
    private final List<EventObserver> observers = new CopyOnWriteArrayList<>();
    private final Runnable scanTimeout = this::stopScan;
    private volatile Application application;
    private volatile BluetoothAdapter adapter;
    private volatile boolean scanning;
    private volatile boolean logEnabled;
    private ScanCallback scanCallback;

    /**
     * The builder's scanner type is never read, so this stub always runs an LE scan, whereas the
     * library uses that setting to choose an LE, legacy or classic scanner.
     */
    private EasyBLE(EasyBLEBuilder builder) {
        scanConfiguration = builder.scanConfiguration;
        poster = new Poster(builder.methodDefaultThreadMode, builder.observeAnnotationRequired);
    }

    /**
     * The singleton; made with default settings if no builder has built it yet (or after
     * destroy()), and then initialized from the running application, as the library does.
     */
    public static EasyBLE getInstance() {
        EasyBLE e = instance;
        if (e != null) return e;
        e = create(new EasyBLEBuilder());
        e.initialize(runningApplication());
        return e;
    }

    private static Application runningApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static EasyBLEBuilder getBuilder() {
        return new EasyBLEBuilder();
    }

    static synchronized EasyBLE create(EasyBLEBuilder builder) {
        if (instance == null) instance = new EasyBLE(builder);
        return instance;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Binds to the application and its Bluetooth adapter; later calls with the same application
     * do nothing (a new Application, as each Robolectric test makes, is bound anew).
     */
    public synchronized void initialize(Application application) {
        if (application == null || application == this.application) return;
        BluetoothManager manager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        this.application = application;
        log("initialized, adapter=" + adapter);
    }

    public boolean isInitialized() {
        return application != null && adapter != null;
    }

    public boolean isBluetoothOn() {
        BluetoothAdapter a = adapter;
        return a != null && a.isEnabled();
    }

    // ---- scanning ----

    public void addScanListener(ScanListener listener) {
        if (listener != null && !scanListeners.contains(listener)) scanListeners.add(listener);
    }

    public void removeScanListener(ScanListener listener) {
        scanListeners.remove(listener);
    }

    public boolean isScanning() {
        return scanning;
    }

    /** Starts an LE scan that stops by itself after the configured period. */
    public void startScan() {
        runOnMain(this::doStartScan);
    }

    public void stopScan() {
        runOnMain(this::doStopScan);
    }

    private void doStartScan() {
        if (scanning) return;
        BluetoothLeScanner scanner = isInitialized() && isBluetoothOn() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            scanError(ScanListener.ERROR_SCAN_UNAVAILABLE, "Bluetooth is off, EasyBLE is not initialized or LE scan is unsupported");
            return;
        }
        ScanSettings settings = scanConfiguration.scanSettings != null ? scanConfiguration.scanSettings
                : new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                mainHandler.post(() -> handleScanResult(this, result));
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult r : results) onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, r);
            }

            @Override
            public void onScanFailed(int errorCode) {
                mainHandler.post(() -> {
                    if (scanCallback != this) return;
                    scanError(ScanListener.ERROR_SCAN_FAILED, "LE scan failed, code " + errorCode);
                    doStopScan();
                });
            }
        };
        try {
            scanner.startScan(null, settings, callback);
        } catch (SecurityException e) {
            scanError(ScanListener.ERROR_LACK_SCAN_PERMISSION, String.valueOf(e.getMessage()));
            return;
        }
        scanCallback = callback;
        scanning = true;
        scannedDevices.clear();
        log("scan started");
        for (ScanListener l : scanListeners) l.onScanStart();
        if (scanConfiguration.acceptSysConnectedDevice) reportSystemConnectedDevices();
        mainHandler.postDelayed(scanTimeout, scanConfiguration.scanPeriodMillis);
    }

    private void doStopScan() {
        mainHandler.removeCallbacks(scanTimeout);
        if (!scanning) return;
        scanning = false;
        ScanCallback callback = scanCallback;
        scanCallback = null;
        try {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner != null) scanner.stopScan(callback);
        } catch (RuntimeException e) { // SecurityException, or adapter turned off
            log("stopScan: " + e);
        }
        log("scan stopped");
        for (ScanListener l : scanListeners) l.onScanStop();
    }

    private void handleScanResult(ScanCallback from, ScanResult result) {
        if (from != scanCallback || !scanning) return; // late result of a stopped scan
        BluetoothDevice bd = result.getDevice();
        if (scanConfiguration.onlyAcceptBleDevice && deviceType(bd) == BluetoothDevice.DEVICE_TYPE_CLASSIC) return;
        Device device = scannedDevice(bd);
        if (result.getScanRecord() != null) device.setName(result.getScanRecord().getDeviceName());
        device.setRssi(result.getRssi());
        for (ScanListener l : scanListeners) l.onScanResult(device, false);
    }

    private void reportSystemConnectedDevices() {
        List<BluetoothDevice> connected;
        try {
            BluetoothManager manager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
            connected = manager == null ? null : manager.getConnectedDevices(BluetoothProfile.GATT);
        } catch (RuntimeException e) {
            return;
        }
        if (connected == null) return;
        for (BluetoothDevice bd : connected) {
            if (scanConfiguration.onlyAcceptBleDevice && deviceType(bd) == BluetoothDevice.DEVICE_TYPE_CLASSIC) continue;
            Device device = scannedDevice(bd);
            for (ScanListener l : scanListeners) l.onScanResult(device, true);
        }
    }

    private Device scannedDevice(BluetoothDevice bd) {
        String key = key(bd.getAddress());
        Device device = scannedDevices.get(key);
        if (device == null) {
            device = new Device(bd);
            scannedDevices.put(key, device);
        }
        return device;
    }

    private static int deviceType(BluetoothDevice bd) {
        try {
            return bd.getType();
        } catch (SecurityException e) {
            return BluetoothDevice.DEVICE_TYPE_UNKNOWN;
        }
    }

    private void scanError(int code, String msg) {
        log("scan error " + code + ": " + msg);
        for (ScanListener l : scanListeners) l.onScanError(code, msg);
    }

    // ---- connections ----

    /**
     * Returns the connection for the address, creating and starting one if there is none (an
     * existing one connects anew, as the library releases it and connects a new one). Null when
     * EasyBLE is not initialized, Bluetooth is off or the address is not a valid MAC address.
     */
    public Connection connect(String address, ConnectionConfiguration configuration) {
        if (!isInitialized() || !isBluetoothOn() || address == null) return null;
        String key = key(address);
        if (!BluetoothAdapter.checkBluetoothAddress(key)) return null;
        Connection connection;
        synchronized (connections) {
            connection = connections.get(key);
            if (connection != null) {
                connection.reconnect();
                return connection;
            }
            Device device = scannedDevices.get(key);
            if (device == null) device = new Device(adapter.getRemoteDevice(key));
            connection = new Connection(this, device,
                    configuration != null ? configuration : new ConnectionConfiguration());
            connections.put(key, connection);
        }
        log("connect " + key);
        connection.connect();
        return connection;
    }

    public Connection getConnection(String address) {
        if (address == null) return null;
        synchronized (connections) {
            return connections.get(key(address));
        }
    }

    /** The connection made first, or null. */
    public Connection getFirstConnection() {
        synchronized (connections) {
            return connections.isEmpty() ? null : connections.values().iterator().next();
        }
    }

    /** All connections, oldest first. */
    public List<Connection> getOrderedConnections() {
        synchronized (connections) {
            return new ArrayList<>(connections.values());
        }
    }

    /** Drops the link but keeps the connection, so it can be reconnected. */
    public void disconnectConnection(String address) {
        Connection c = getConnection(address);
        if (c != null) c.disconnect();
    }

    /** Closes the connection for good and forgets it. */
    public void releaseConnection(String address) {
        Connection c = getConnection(address);
        if (c != null) c.release();
    }

    public void releaseAllConnections() {
        for (Connection c : getOrderedConnections()) c.release();
    }

    void removeConnection(Connection connection) {
        synchronized (connections) {
            String key = key(connection.getDevice().getAddress());
            if (connections.get(key) == connection) connections.remove(key);
        }
    }

    // ---- observers ----

    public boolean isObserverRegistered(EventObserver observer) {
        return observers.contains(observer);
    }

    public void registerObserver(EventObserver observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    public void unregisterObserver(EventObserver observer) {
        observers.remove(observer);
    }

    interface Call<T> {
        void call(T target);
    }

    void notifyObservers(String method, Class<?>[] types, Call<EventObserver> call) {
        for (EventObserver o : observers) poster.post(o, true, method, types, () -> call.call(o));
    }

    void notifyStateChanged(Device device) {
        notifyObservers("onConnectionStateChanged", new Class<?>[]{Device.class}, o -> o.onConnectionStateChanged(device));
    }

    void notifyConnectFailed(Device device, int failType) {
        notifyObservers("onConnectFailed", new Class<?>[]{Device.class, int.class}, o -> o.onConnectFailed(device, failType));
    }

    void notifyCharacteristicChanged(Device device, UUID service, UUID characteristic, byte[] value) {
        notifyObservers("onCharacteristicChanged", new Class<?>[]{Device.class, UUID.class, UUID.class, byte[].class},
                o -> o.onCharacteristicChanged(device, service, characteristic, value));
    }

    /** Stops scanning, releases every connection and drops listeners; the singleton is discarded. */
    public void destroy() {
        stopScan();
        releaseAllConnections();
        observers.clear();
        scanListeners.clear();
        synchronized (EasyBLE.class) {
            if (instance == this) instance = null;
        }
    }

    // ---- helpers ----

    Context context() {
        return application;
    }

    void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mainHandler.post(r);
    }

    void log(String msg) {
        if (logEnabled) Log.d("EasyBLE", msg);
    }

    private static String key(String address) {
        return address.toUpperCase(Locale.US);
    }
}
