/*
 * Holds the state that band connections share: the band to link to, open GATT links keyed by
 * device address, the band service's discovered characteristics, and the connected, connecting and
 * scanning flags. Subclasses open links and fill in characteristics, and the base answers queries
 * from that state. getCharacteristic searches the characteristics list by UUID, and hasService
 * searches the current band's GATT services. Scanning reports named devices to the BleService, and
 * disconnect() stops a scan before handing the band's address to the subclass's
 * disconnect(address, releaseLock).
 */
package app.ble.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.melsavia.blemidautumn.bean.WristBand;
import com.melsavia.blemidautumn.bluetooth.impl.BleService;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import app.task.CommandQueue;
import brirevo.config.BleConfig;
import sdk.ble.device.BleConnection;

/**
 * What every band connection has in common (the one SdkManager picks per SDK type): the band to
 * connect to, its open GATT links by address, the band service's characteristics once discovered,
 * and the connected flag. Subclasses do the connecting and writing.
 */
public abstract class BleConnectionBase implements BleConnection {
    /**
     * Tied to the main looper, so anything posted here runs on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final Object lock = new Object();
    protected final BleService service;
    protected BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    protected HashMap<String, BluetoothGatt> mBluetoothGatts = new HashMap<>();
    protected volatile WristBand wristBand;
    protected volatile boolean connected;
    protected volatile boolean connecting;
    /**
     * Null until the band service is discovered, and null again after prepareConnect. It is
     * volatile so that a list swapped in on a callback thread is seen by readers elsewhere.
     */
    protected volatile List<BluetoothGattCharacteristic> characteristics;
    protected boolean reconnect;
    protected boolean autoReconnect;
    protected boolean logEnabled = true;
    protected volatile boolean scanning;
    /** Reports each named device that the LE scan sees as a band. */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String name = result.getDevice().getName();
            // Devices that report no name are skipped. Each reported band carries the scanned name
            // and address.
            if (name != null && service != null) service.onScanResult(new WristBand(name, result.getDevice().getAddress()));
        }
    };

    protected BleConnectionBase(BleService service) {
        this.service = service;
    }

    public void setBand(WristBand band) {
        wristBand = band;
    }

    public WristBand getBand() {
        return wristBand;
    }

    public void setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
    }

    @Override
    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** Connects to the band with this address. */
    public boolean connect(String mac, boolean autoReconnect) {
        // A null address returns false without touching the stored band or the auto-reconnect
        // setting.
        if (mac == null) return false;
        setAutoReconnect(autoReconnect);
        // Replaces the stored band with one that has only an address and a null name, and
        // connect() then works on that band.
        wristBand = new WristBand(null, mac);
        return connect();
    }

    /** Stops a running scan and drops the band's link. */
    @Override
    public void disconnect() {
        // stopScan must receive the same callback object that startScan was given.
        if (scanning) mBluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        scanning = false;
        // Read once into a local because unbind on another thread can set the volatile field to
        // null.
        WristBand band = wristBand;
        if (band != null) disconnect(band.getAddress(), true);
    }

    public abstract void disconnect(String address, boolean releaseLock);

    public void cancelConnect() {
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean discoverServices(String address) {
        BluetoothGatt gatt = mBluetoothGatts.get(address);
        // Returns false both when no link is stored for the address and when the platform refuses
        // discovery.
        return gatt != null && gatt.discoverServices();
    }

    /** Forget the band (after an unbind). */
    public void unbind(String address, boolean keepRecord) {
        disconnect(address, true);
        // With the band cleared, reconnect(true) does nothing afterwards.
        wristBand = null;
    }

    /** Before a new link: forget the old characteristics. */
    protected void prepareConnect() {
        // Clearing the list keeps isReady false until the new link rediscovers services.
        characteristics = null;
        connected = false;
    }

    protected void reconnect(boolean now) {
        if (now && wristBand != null) connect();
    }

    protected void removeGatt(BluetoothGatt gatt) {
        // Removes by value, so a link can be dropped without knowing its address.
        mBluetoothGatts.values().remove(gatt);
    }

    /** The band service's characteristic with this UUID, once services are discovered. */
    public BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
        // The local copy keeps the list from turning null mid-loop. The first matching UUID wins,
        // and the result is null before discovery or when no characteristic matches.
        List<BluetoothGattCharacteristic> list = characteristics;
        if (list == null) return null;
        for (BluetoothGattCharacteristic c : list) {
            if (c.getUuid().equals(uuid)) return c;
        }
        return null;
    }

    public BluetoothGattCharacteristic getReadCharacteristic() {
        return getCharacteristic(BleConfig.Uuids.NOTIFY_UUID);
    }

    public BluetoothGattCharacteristic getWriteCharacteristic() {
        return getCharacteristic(BleConfig.Uuids.WRITE_UUID);
    }

    /** Writes one command (the queue's SendTask calls this). */
    public void writeData(byte[] data) {
        writeCommand(data);
    }

    public void writeCommand(byte[] command) {
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isReady() {
        // Both conditions must hold. After prepareConnect, for example, this is false even if a
        // link is still up.
        return connected && characteristics != null;
    }

    @Override
    public boolean isBusy() {
        // Reflects the shared command queue, not this link.
        return CommandQueue.get().isBusy();
    }

    /** An LE scan; disconnect() stops it. */
    @Override
    public void startScan() {
        scanning = true;
        mBluetoothAdapter.getBluetoothLeScanner().startScan(scanCallback);
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public void writeCharacteristic(String value, boolean force) {
        // The string goes as its UTF-8 bytes through writeData, so a subclass's writeData override
        // handles it.
        writeData(value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    public void setNotify(boolean notify) {
    }

    @Override
    public boolean hasService(String uuid) {
        WristBand band = wristBand;
        // Returns false when there is no band or no link for its address. The UUID comparison
        // ignores case.
        BluetoothGatt gatt = band == null ? null : mBluetoothGatts.get(band.getAddress());
        if (gatt == null) return false;
        for (BluetoothGattService s : gatt.getServices()) {
            if (s.getUuid().toString().equalsIgnoreCase(uuid)) return true;
        }
        return false;
    }
}
