// Stand-in for EasyBLE (cn.wandersnail.ble), used because the library isn't served by any registry here.
package cn.wandersnail.ble;

/** Settings for EasyBLE.connect(). */
public class ConnectionConfiguration {
    int connectTimeoutMillis = 10000;
    int requestTimeoutMillis = 3000;
    int tryReconnectMaxTimes = 3;
    boolean autoReconnect = true;
    boolean useReadRemoteRssiToDetectDisconnection;

    /** Time allowed for one attempt to reach SERVICE_DISCOVERED. */
    public ConnectionConfiguration setConnectTimeoutMillis(int connectTimeoutMillis) {
        this.connectTimeoutMillis = Math.max(1000, connectTimeoutMillis);
        return this;
    }

    /** Time allowed for one request (one package, for split writes) to be answered. */
    public ConnectionConfiguration setRequestTimeoutMillis(int requestTimeoutMillis) {
        this.requestTimeoutMillis = Math.max(100, requestTimeoutMillis);
        return this;
    }

    /**
     * Retries after a failed or timed-out attempt; once used up, observers get onConnectFailed
     * with Connection.CONNECT_FAIL_TYPE_MAXIMUM_RECONNECTION.
     */
    public ConnectionConfiguration setTryReconnectMaxTimes(int tryReconnectMaxTimes) {
        this.tryReconnectMaxTimes = Math.max(0, tryReconnectMaxTimes);
        return this;
    }

    /** Connect again when an established link drops (not after disconnect() or release()). */
    public ConnectionConfiguration setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
        return this;
    }

    /**
     * Poll the remote RSSI while connected and treat three unanswered polls in a row as a
     * disconnection, for stacks that report link loss late.
     */
    public ConnectionConfiguration setUseReadRemoteRssiToDetectDisconnection(boolean use) {
        this.useReadRemoteRssiToDetectDisconnection = use;
        return this;
    }
}
