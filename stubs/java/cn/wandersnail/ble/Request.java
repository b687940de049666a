// Stand-in for EasyBLE (cn.wandersnail.ble), used because the library isn't served by any registry here.
package cn.wandersnail.ble;

import java.util.List;
import java.util.UUID;

import cn.wandersnail.ble.callback.RequestCallback;

/** One GATT operation, made by a RequestBuilder and run by Connection.execute. */
public class Request {
    static final int READ_CHARACTERISTIC = 0;
    static final int WRITE_CHARACTERISTIC = 1;
    static final int SET_NOTIFICATION = 2;
    static final int CHANGE_MTU = 3;

    final int type;
    final UUID service;
    final UUID characteristic;
    final byte[] value;
    final int mtu;
    final boolean enable;
    String tag;
    RequestCallback callback;
    WriteOptions writeOptions;
    volatile Connection connection;
    List<byte[]> packages; // write progress
    int packageIndex;

    Request(int type, UUID service, UUID characteristic, byte[] value, int mtu, boolean enable) {
        this.type = type;
        this.service = service;
        this.characteristic = characteristic;
        this.value = value;
        this.mtu = mtu;
        this.enable = enable;
    }

    /** Service UUID, null for an MTU request. */
    public UUID getService() {
        return service;
    }

    /** Characteristic UUID, null for an MTU request. */
    public UUID getCharacteristic() {
        return characteristic;
    }

    public String getTag() {
        return tag;
    }

    /** The bytes to write, or null for other kinds of request. */
    public byte[] getValue() {
        return value;
    }

    /** The device of the connection the request was executed on, null before execution. */
    public Device getDevice() {
        Connection c = connection;
        return c == null ? null : c.getDevice();
    }

    /** Queues the request on the connection; does nothing when the connection is null. */
    public void execute(Connection connection) {
        if (connection != null) connection.execute(this);
    }

    Object payload() {
        return type == CHANGE_MTU ? (Object) mtu : type == SET_NOTIFICATION ? (Object) enable : value;
    }
}
