// Stand-in for EasyBLE (cn.wandersnail.ble), used because the library isn't served by any registry here.
package cn.wandersnail.ble.callback;

import cn.wandersnail.ble.Request;

/**
 * Base of the per-request callbacks. A request built with a callback reports to that callback
 * only; a request without one reports to the registered EventObservers.
 */
public interface RequestCallback {
    /**
     * @param failType   one of Connection.REQUEST_FAIL_TYPE_*
     * @param gattStatus the GATT status when the stack reported a failure, otherwise 0
     * @param value      the request's payload (bytes written, MTU asked for, ...), may be null
     */
    void onRequestFailed(Request request, int failType, int gattStatus, Object value);
}
