// Stand-in for EasyBLE (cn.wandersnail.ble), used because the library isn't served by any registry here.
package cn.wandersnail.ble.callback;

import cn.wandersnail.ble.Request;

public interface WriteCharacteristicCallback extends RequestCallback {
    /** Called once the whole value (all packages) has been written. */
    void onCharacteristicWrite(Request request, byte[] value);
}
