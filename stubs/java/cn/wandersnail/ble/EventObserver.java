// Stand-in for EasyBLE (cn.wandersnail.ble), used because the library isn't served by any registry here.
package cn.wandersnail.ble;

import java.util.UUID;

/**
 * Receives connection events and the results of requests that have no callback of their own.
 * Register with EasyBLE.registerObserver. Every method has an empty default, so observers
 * override only what they need. A method runs on the thread named by its
 * cn.wandersnail.commons.poster.RunOn annotation, else on the builder's default thread mode;
 * when the builder requires it, only methods annotated with
 * cn.wandersnail.commons.observer.Observe are called.
 */
public interface EventObserver {
    default void onConnectionStateChanged(Device device) {
    }

    /** @param failType one of Connection.CONNECT_FAIL_TYPE_* */
    default void onConnectFailed(Device device, int failType) {
    }

    /** A notification or indication arrived. */
    default void onCharacteristicChanged(Device device, UUID service, UUID characteristic, byte[] value) {
    }

    default void onCharacteristicRead(Request request, byte[] value) {
    }

    default void onCharacteristicWrite(Request request, byte[] value) {
    }

    default void onNotificationChanged(Request request, boolean isEnabled) {
    }

    default void onMtuChanged(Request request, int mtu) {
    }

    /** @param failType one of Connection.REQUEST_FAIL_TYPE_* */
    default void onRequestFailed(Request request, int failType, int gattStatus, Object value) {
    }
}
