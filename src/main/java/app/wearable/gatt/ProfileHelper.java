/*
 * Static shortcuts that pass a WearableClientProfile, plus its Looper when registering, to the
 * object that ProfileManager.getInstance() returns.
 */
package app.wearable.gatt;

import android.os.Looper;

public class ProfileHelper {

    public static final void register(WearableClientProfile client, Looper looper) {
        ProfileManager.getInstance().register(client, looper);
    }

    public static final void unregister(WearableClientProfile client) {
        ProfileManager.getInstance().unregister(client);
    }
}
