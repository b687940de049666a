/*
 * Shared Handler.Callback for the manager's main-thread handler; passes each message to
 * BluetoothConnectManager.onHandlerMessage and reports it handled.
 */
package app.watch;

import android.os.Handler;
import android.os.Message;

public final class MessageCallback implements Handler.Callback {
    public static final MessageCallback INSTANCE = new MessageCallback();

    @Override
    public final boolean handleMessage(Message msg) {
        BluetoothConnectManager.onHandlerMessage(msg);
        return true;
    }
}
