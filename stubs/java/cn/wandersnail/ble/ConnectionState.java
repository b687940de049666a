// Stand-in for EasyBLE (cn.wandersnail.ble), used because the library isn't served by any registry here.
package cn.wandersnail.ble;

/** State of a Connection, also mirrored on its Device. */
public enum ConnectionState {
    DISCONNECTED,
    /** A GATT connection attempt (or a retry of it) is in progress. */
    CONNECTING,
    /** The GATT link is up; services not yet discovered. */
    CONNECTED,
    SERVICE_DISCOVERING,
    /** Services are known; requests can run. */
    SERVICE_DISCOVERED,
    /** The connection was released and can no longer be used. */
    RELEASED
}
