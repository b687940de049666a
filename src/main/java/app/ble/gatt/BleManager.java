package app.ble.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.melsavia.blemidautumn.bluetooth.impl.BleService;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import app.framing.FrameBuffer;
import app.logger.Logger;
import app.task.CommandQueue;
import app.task.Task;
import brirevo.config.BleConfig;
import brirevo.sdk.config.util.BleByteUtil;

/**
 * The band connection of SDK types 4 and 5 (protobuf commands): one GATT link to the band's
 * service. A command is cut into MTU-sized chunks by a FrameBuffer and written one chunk per
 * write callback; when the last chunk's write is confirmed the queue's task that wrote it is done. Notifications are put
 * back together into whole frames (the length in the frame header) and handed to the BleService.
 */
@SuppressLint("MissingPermission")
public class BleManager extends BleConnectionBase {
    private static BleManager instance;

    private BluetoothGatt gatt;
    /** Bytes offered but not yet written; guarded by outgoing. */
    private int remaining;
    /** The queue's task of the last command offered; finished once, when no byte is left to write. */
    private Task written;
    /** Set by an asked-for disconnect: the link it drops is not connected again. */
    private volatile boolean released;
    private final java.util.concurrent.ExecutorService writer = java.util.concurrent.Executors.newSingleThreadExecutor();
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final FrameBuffer outgoing = new FrameBuffer(this::writeChunk);

    protected BleManager(BleService service) {
        super(service);
        outgoing.setCapacity(20);
    }

    public static synchronized BleManager getInstance(BleService service) {
        if (instance == null) instance = new BleManager(service);
        return instance;
    }

    public static BleManager getInstance() {
        return getInstance(BleService.context);
    }

    /** The manager if one was made. */
    public static BleManager getManager() {
        return instance;
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            String address = g.getDevice().getAddress();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mBluetoothGatts.put(address, g);
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connecting = false;
                connected = false;
                characteristics = null;
                removeGatt(g);
                g.close();
                if (gatt == g) gatt = null;
                synchronized (outgoing) { // what was on its way is lost with the link
                    remaining = 0;
                    written = null;
                    outgoing.clear();
                }
                CommandQueue.get().clear();
                if (service != null) service.onDisconnected(address);
                if (autoReconnect && !released) handler.postDelayed(() -> reconnect(true), 5000);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService s = g.getService(BleConfig.Uuids.SERVICE_UUID);
            if (s == null) {
                Logger.error("band service missing");
                if (service != null) service.onGattFailure(g.getDevice().getAddress());
                g.disconnect();
                return;
            }
            characteristics = s.getCharacteristics();
            if (service != null) service.onServiceDiscovered(g.getDevice().getAddress(), s.getUuid());
            if (!setCharacteristicNotification(getReadCharacteristic(), true)) onReady(g);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            onReady(g);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Task done;
                synchronized (outgoing) {
                    remaining = 0;
                    done = written;
                    written = null;
                    outgoing.clear();
                }
                if (done != null) CommandQueue.get().finish(done);
                return;
            }
            // the next chunk goes from the writer thread, after this write call has returned
            writer.execute(() -> {
                Task done = null;
                synchronized (outgoing) {
                    if (remaining == 0) { // the last chunk's confirmation
                        done = written;
                        written = null;
                    }
                    outgoing.flush();
                }
                if (done != null) CommandQueue.get().finish(done);
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            onNotification(g.getDevice().getAddress(), c.getUuid(), c.getValue());
        }
    };

    private void onReady(BluetoothGatt g) {
        if (connected) return;
        connecting = false;
        connected = true;
        if (service != null) service.onConnected(g.getDevice());
        if (service != null) service.onNotifySuccess(g.getDevice().getAddress(), BleConfig.Uuids.WRITE_UUID, true);
        CommandQueue.get().onConnected();
    }

    /** Puts notifications together into whole frames. */
    synchronized void onNotification(String address, UUID uuid, byte[] value) {
        if (value == null) return;
        incoming.write(value, 0, value.length);
        byte[] all = incoming.toByteArray();
        int len = BleByteUtil.frameLength(all);
        while (len > 0 && all.length >= len) {
            byte[] frame = java.util.Arrays.copyOf(all, len);
            all = java.util.Arrays.copyOfRange(all, len, all.length);
            if (service != null) service.onDataReceived(address, uuid.toString(), frame);
            len = BleByteUtil.frameLength(all);
        }
        incoming.reset();
        incoming.write(all, 0, all.length);
    }

    @Override
    public synchronized boolean connect() {
        if (connected && gatt != null && wristBand != null && gatt.getDevice().getAddress().equals(wristBand.getAddress())) {
            // already linked to this band: announce it ready again for whoever asks now
            if (service != null) service.onNotifySuccess(wristBand.getAddress(), BleConfig.Uuids.WRITE_UUID, true);
            return true;
        }
        if (connecting || connected || wristBand == null || mBluetoothAdapter == null) return false;
        if (!BluetoothAdapter.checkBluetoothAddress(wristBand.getAddress())) {
            // no Bluetooth address (e.g. a scanned link without one): a failed connect
            if (service != null) service.onDisconnected(wristBand.getAddress());
            return false;
        }
        prepareConnect();
        released = false;
        connecting = true;
        incoming.reset();
        if (service != null) service.onStartConnect();
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(wristBand.getAddress());
        gatt = device.connectGatt(service, false, callback, BluetoothDevice.TRANSPORT_LE);
        return gatt != null;
    }

    @Override
    public void disconnect(String address, boolean releaseLock) {
        BluetoothGatt g = mBluetoothGatts.get(address);
        if (g == null) g = gatt;
        boolean pending = connecting && !mBluetoothGatts.containsValue(g);
        released = true;
        handler.removeCallbacksAndMessages(null); // and a reconnect on its way is dropped
        connecting = false;
        if (g != null) g.disconnect();
        if (pending && g != null) {
            g.close();
            if (gatt == g) gatt = null;
        }
    }

    @Override
    public void setAutoReconnect(boolean autoReconnect) {
        super.setAutoReconnect(autoReconnect);
        if (!autoReconnect) handler.removeCallbacksAndMessages(null);
    }

    /** Queues one framed command's chunks; the task is done when the last one is written. */
    @Override
    public void writeData(byte[] data) {
        Task task = CommandQueue.get().taskOf(data);
        synchronized (outgoing) {
            remaining += data.length;
            written = task;
            if (!outgoing.offer(data)) {
                remaining = 0;
                written = null;
                Logger.error("band write refused");
            }
        }
    }

    /** Raw data (a file chunk) goes the same way. */
    public void writeRawData(byte[] data) {
        writeData(data);
    }

    private boolean writeChunk(byte[] chunk) {
        BluetoothGattCharacteristic c = getWriteCharacteristic();
        BluetoothGatt g = gatt;
        if (g == null || c == null) return false;
        remaining -= chunk.length;
        c.setValue(chunk);
        c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        if (g.writeCharacteristic(c)) return true;
        remaining = 0; // a refused chunk drops all that is buffered
        return false;
    }

    /** Writes one value to the band's write characteristic as it is. */
    public void writeCharacteristic(byte[] data) {
        BluetoothGattCharacteristic c = getWriteCharacteristic();
        if (gatt == null || c == null) return;
        c.setValue(data);
        gatt.writeCharacteristic(c);
    }

    /** Turns notifications of a characteristic on or off (writes its client configuration). */
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic c, boolean enabled) {
        BluetoothGatt g = gatt;
        if (g == null || c == null) return false;
        g.setCharacteristicNotification(c, enabled);
        BluetoothGattDescriptor d = c.getDescriptor(BleConfig.Uuids.CLIENT_CHARACTERISTIC_CONFIG);
        if (d == null) return false;
        d.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return g.writeDescriptor(d);
    }
}
