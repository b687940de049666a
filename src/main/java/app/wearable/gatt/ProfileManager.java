/*
 * Register builds a profile's handler on the given looper before listing it; dispatch offers each
 * event to every listed profile and posts a Message carrying the event to each one that accepts
 * it.
 */
package app.wearable.gatt;

import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/** The registered client profiles: each GATT event goes to every profile that accepts it, on its looper. */
public class ProfileManager {
    private static final ProfileManager INSTANCE = new ProfileManager();
    /**
     * Copy-on-write lets dispatch iterate without locking while other threads register or
     * unregister.
     */
    private final CopyOnWriteArrayList<WearableClientProfile> profiles = new CopyOnWriteArrayList<>();

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    public void register(WearableClientProfile client, Looper looper) {
        client.createHandler(looper);
        // addIfAbsent keeps a profile registered twice from receiving each event twice.
        profiles.addIfAbsent(client);
    }

    public void unregister(WearableClientProfile client) {
        profiles.remove(client);
    }

    public void dispatch(int msgId, GattMessage msg) {
        for (WearableClientProfile p : profiles) {
            if (p.isAcceptedMessage(msgId, msg)) Message.obtain(p.getHandler(), msgId, msg).sendToTarget();
        }
    }
}
