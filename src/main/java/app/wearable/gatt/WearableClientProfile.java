package app.wearable.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.TreeSet;
import java.util.UUID;

/**
 * Base profile whose GATT callbacks do nothing by default. Subclasses override the ones they need,
 * and messages reach them through the handler on the looper chosen in createHandler.
 */
public class WearableClientProfile {

    /**
     * TAG for logging.
     */
    private static final String LOG_TAG = "[W-Client]WearableClientProfile";

    /**
     * Message ID for a connection state change.
     */
    public static final int MSG_CONNECTION_STATE = 1001;

    /**
     * Message ID for discovered services.
     */
    public static final int MSG_SERVICES_DISCOVERED = 1002;

    /**
     * Message ID for a changed characteristic.
     */
    public static final int MSG_CHARACTERISTIC_CHANGED = 2001;

    /**
     * Message ID for a characteristic read result.
     */
    public static final int MSG_CHARACTERISTIC_READ = 2002;

    /**
     * Message ID for a characteristic write result.
     */
    public static final int MSG_CHARACTERISTIC_WRITE = 2003;

    /**
     * Message ID for a descriptor read result.
     */
    public static final int MSG_DESCRIPTOR_READ = 2011;

    /**
     * Message ID for a descriptor write result.
     */
    public static final int MSG_DESCRIPTOR_WRITE = 2012;

    /**
     * Message ID for a PHY update.
     */
    public static final int MSG_PHY_UPDATE = 3001;

    /**
     * Message ID for a remote RSSI result.
     */
    public static final int MSG_REMOTE_RSSI = 4001;

    /**
     * UUIDs of the characteristics and descriptors accepted by this profile.
     */
    private TreeSet<UUID> uuids;

    /**
     * Whether {@link #MSG_PHY_UPDATE} messages are accepted.
     */
    private boolean connected;

    /**
     * Whether {@link #MSG_REMOTE_RSSI} messages are accepted.
     */
    private boolean rssiEnabled;

    /**
     * Handler delivering GATT messages to this profile.
     */
    private Handler handler;

    private BluetoothGatt gatt;

    /**
     * Only stored and reported here; no check in this class depends on it.
     */
    private boolean ready;

    public WearableClientProfile() {
        // Both flags start false, so PHY and RSSI messages are rejected until they are enabled.
        // The handler stays null until createHandler is called.
        uuids = new TreeSet<>();
        connected = false;
        rssiEnabled = false;
        handler     = null;
        gatt        = null;
        ready       = false;
    }

    /**
     * Adds to the existing set rather than replacing it. Duplicate UUIDs collapse because the set
     * is a TreeSet.
     */
    public final void addUuids(TreeSet<UUID> uuidSet) {
        uuids.addAll(uuidSet);
    }

    public final boolean isReady() {
        return ready;
    }

    public final void setConnected(boolean connect) {
        connected = connect;
    }

    public final void setRssiEnabled(boolean enabled) {
        rssiEnabled = enabled;
    }

    /**
     * Get Bluetooth GATT class instance.
     *
     * @return BluetoothGATT class instance
     */
    public final BluetoothGatt getGatt() {
        return this.gatt;
    }

    /**
     * Get Handler instance of this profile.
     *
     * @return Handler instance of this profile
     */
    public final Handler getHandler() {
        return this.handler;
    }

    /**
     * Create the handler that dispatches GATT messages on the given looper.
     *
     * @param looper looper the handler runs on
     */
    public final void createHandler(Looper looper) {
        // Every message posted here must carry a GattMessage in obj. Any other object fails the
        // cast, and a null obj fails in dispatchMessage.
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                int msgID = msg.what;
                GattMessage obj = (GattMessage) msg.obj;
                WearableClientProfile.this.dispatchMessage(msg.what, obj);
            }
        };
    }

    /**
     * Check if specified message can be accepted by this instance.
     *
     * @param msgID message ID
     * @param msg   message object
     * @return <code>true</code> if the message can be handled by this instance,
     * <code>false</code> otherwise
     */
    public final boolean isAcceptedMessage(int msgID, GattMessage msg) {
        // Connection and discovery messages are always accepted. Characteristic and descriptor
        // messages are accepted only when their own UUID was added through addUuids. A missing
        // characteristic, descriptor or UUID is rejected.
        int valueID = msgID;
        switch (valueID) {
            case MSG_CONNECTION_STATE:
            case MSG_SERVICES_DISCOVERED:
                return true;

            case MSG_CHARACTERISTIC_CHANGED:
            case MSG_CHARACTERISTIC_READ:
            case MSG_CHARACTERISTIC_WRITE:
                BluetoothGattCharacteristic c = msg.getCharacteristic();
                if (null != c) {
                    UUID charUuid = c.getUuid();
                    if (charUuid == null) {
                        return false;
                    }
                    for (UUID uuid : uuids) {
                        if (charUuid.equals(uuid)) {
                            return true;
                        }
                    }
                }
                return false;

            // PHY updates pass only after setConnected(true).
            case MSG_PHY_UPDATE:
                return connected;

            // RSSI results pass only while rssiEnabled is true.
            case MSG_REMOTE_RSSI:
                return rssiEnabled;

            case MSG_DESCRIPTOR_READ:
            case MSG_DESCRIPTOR_WRITE: {
                // The descriptor's own UUID is matched, not that of its characteristic, so
                // descriptor UUIDs must be added separately.
                BluetoothGattDescriptor d = msg.getDescriptor();
                if (null != d) {
                    UUID charUuid = d.getUuid();
                    if (charUuid == null) {
                        return false;
                    }
                    for (UUID uuid : uuids) {
                        if (charUuid.equals(uuid)) {
                            return true;
                        }
                    }
                }
                return false;
            }

            default:
                return false;
        }
    }

    /**
     * Call the callback matching the given message ID.
     *
     * @param msgId message ID
     * @param msg   message object
     */
    public final void dispatchMessage(int msgId, GattMessage msg) {
        int msgID = msgId;
        // All fields are read up front whatever the message type, so msg must not be null.
        // Acceptance is not rechecked here; filtering is left to callers of isAcceptedMessage.
        BluetoothGatt gatt = msg.getGatt();
        BluetoothGattCharacteristic c = msg.getCharacteristic();
        BluetoothGattDescriptor d = msg.getDescriptor();
        int status = msg.getStatus();
        int newState = msg.getNewState();
        int tPhy = msg.getTxPhy();
        switch (msgID) {
            case MSG_CONNECTION_STATE:
                onConnectionStateChange(gatt, status, newState);
                break;
            case MSG_SERVICES_DISCOVERED:
                onServicesDiscovered(gatt, status);
                break;
            case MSG_CHARACTERISTIC_CHANGED:
                onCharacteristicChanged(gatt, c);
                break;
            case MSG_CHARACTERISTIC_READ:
                onCharacteristicRead(gatt, c, status);
                break;
            case MSG_CHARACTERISTIC_WRITE:
                onCharacteristicWrite(gatt, c, status);
                break;
            case MSG_PHY_UPDATE:
                onPhyUpdate(gatt, tPhy, status);
                break;
            case MSG_REMOTE_RSSI:
                onReadRemoteRssi(gatt, status);
                break;
            case MSG_DESCRIPTOR_READ:
                onDescriptorRead(gatt, d, status);
                break;
            case MSG_DESCRIPTOR_WRITE:
                onDescriptorWrite(gatt, d, status);
                break;
            default:
                break;
        }
    }

    /**
     * The callbacks below are intentionally empty so subclasses override only what they use.
     */
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    }

    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
    }

    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

    }

    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

    }

    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

    }

    public void onPhyUpdate(BluetoothGatt gatt, int tPhy, int rPhy) {

    }

    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi) {

    }

    public final void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }
    
    public final void clearHandler() {
        handler = null;
    }
}
