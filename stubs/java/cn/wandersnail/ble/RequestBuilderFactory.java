// Stand-in for EasyBLE (cn.wandersnail.ble), used because the library isn't served by any registry here.
package cn.wandersnail.ble;

import java.util.UUID;

import cn.wandersnail.ble.callback.MtuChangeCallback;
import cn.wandersnail.ble.callback.NotificationChangeCallback;
import cn.wandersnail.ble.callback.ReadCharacteristicCallback;

/** Entry point for making requests. */
public class RequestBuilderFactory {
    public RequestBuilder<MtuChangeCallback> getChangeMtuBuilder(int mtu) {
        return new RequestBuilder<>(new Request(Request.CHANGE_MTU, null, null, null, mtu, false));
    }

    public RequestBuilder<ReadCharacteristicCallback> getReadCharacteristicBuilder(UUID service, UUID characteristic) {
        return new RequestBuilder<>(new Request(Request.READ_CHARACTERISTIC, service, characteristic, null, 0, false));
    }

    public WriteCharacteristicBuilder getWriteCharacteristicBuilder(UUID service, UUID characteristic, byte[] value) {
        return new WriteCharacteristicBuilder(new Request(Request.WRITE_CHARACTERISTIC, service, characteristic,
                value == null ? null : value.clone(), 0, false));
    }

    /** Enables or disables notification (or indication, if that is all the characteristic has). */
    public RequestBuilder<NotificationChangeCallback> getSetNotificationBuilder(UUID service, UUID characteristic, boolean enable) {
        return new RequestBuilder<>(new Request(Request.SET_NOTIFICATION, service, characteristic, null, 0, enable));
    }
}
