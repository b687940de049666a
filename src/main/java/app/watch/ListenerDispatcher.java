/*
 * Delivers BleEventAdapter events to registered listeners on the main thread. Each dispatch method
 * wraps one adapter call in a ListenerAction. dispatch either runs it at once or posts it to
 * mainHandler, and DispatchRunnable applies it to a copy of the listener list. Listeners are kept
 * once each, in the order they were added, and clear drops both the listeners and any queued
 * deliveries.
 */
package app.watch;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth_connect.bean.ErrorInfo;
import com.jieli.bluetooth_connect.bean.ble.BleScanMessage;

import java.util.ArrayList;

public class ListenerDispatcher {
    /**
     * The order in which listeners were added is the order in which they receive each event.
     */
    private final ArrayList<BleEventAdapter> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The action reaches the listeners registered when it runs, not those registered when it was
     * dispatched.
     */
    private void dispatch(ListenerAction action) {
        // Calls from other threads are posted and run later. On the main thread they run before
        // dispatch returns, unless posted events are still waiting; then they are queued after them.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()
                || mainHandler.hasMessages(0)) {
            mainHandler.post(new DispatchRunnable(action));
        } else {
            new DispatchRunnable(action).run();
        }
    }

    /**
     * Duplicates are detected with equals through contains, so adding the same listener twice
     * still delivers each event once.
     */
    public void addListener(BleEventAdapter listener) {
        if (null != listener && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Deliveries that were posted but have not yet run are dropped as well, so they never reach
     * anyone.
     */
    public void clear() {
        listeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each dispatch method captures its arguments in an anonymous action and passes them unchanged
     * to every listener.
     */
    public void dispatchScanStatus(final boolean scanning) {
        dispatch(new ListenerAction() {
            @Override
            public void apply(BleEventAdapter listener) {
                listener.onScanStatusChanged(scanning);
            }
        });
    }

    public void dispatchGattEvent(final BluetoothGatt gatt, final int eventType, final int status) {
        dispatch(new ListenerAction() {
            @Override
            public void apply(BleEventAdapter listener) {
                listener.onGattEvent(gatt, eventType, status);
            }
        });
    }

    public void dispatchDeviceScanned(final BluetoothDevice device, final BleScanMessage message) {
        dispatch(new ListenerAction() {
            @Override
            public void apply(BleEventAdapter listener) {
                listener.onDeviceScanned(device, message);
            }
        });
    }

    public void dispatchStateChanged(final boolean isOnline, final boolean isOffline) {
        dispatch(new ListenerAction() {
            @Override
            public void apply(BleEventAdapter listener) {
                listener.onStateChanged(isOnline, isOffline);
            }
        });
    }

    public void dispatchDeviceConnection(final BluetoothDevice device, final int connectStatus) {
        dispatch(new ListenerAction() {
            @Override
            public void apply(BleEventAdapter listener) {
                listener.onDeviceConnectionChanged(device, connectStatus);
            }
        });
    }

    public void dispatchError(final ErrorInfo error) {
        dispatch(new ListenerAction() {
            @Override
            public void apply(BleEventAdapter listener) {
                listener.onError(error);
            }
        });
    }

    /**
     * The same byte array instance goes to every listener, so a change one listener makes is
     * visible to the next.
     */
    public void dispatchDataReceived(final BluetoothDevice device, final byte[] data) {
        dispatch(new ListenerAction() {
            @Override
            public void apply(BleEventAdapter listener) {
                listener.onDataReceived(device, data);
            }
        });
    }

    public void dispatchDeviceUpdated(final BluetoothDevice device, final BleScanMessage message) {
        dispatch(new ListenerAction() {
            @Override
            public void apply(BleEventAdapter listener) {
                listener.onDeviceUpdated(device, message);
            }
        });
    }

    public void dispatchDeviceDisconnected(final BluetoothDevice device) {
        dispatch(new ListenerAction() {
            @Override
            public void apply(BleEventAdapter listener) {
                listener.onDeviceDisconnected(device);
            }
        });
    }

    /**
     * Removing a listener during a delivery does not affect that delivery, because run loops over
     * a snapshot.
     */
    public void removeListener(BleEventAdapter listener) {
        if (null != listener) {
            listeners.remove(listener);
        }
    }

    /**
     * Copies the listener list when it runs, so a listener can add or remove listeners from inside
     * its callback without breaking the loop.
     */
    public class DispatchRunnable implements Runnable {
        private final ListenerAction action;

        private DispatchRunnable(ListenerAction action) {
            this.action = action;
        }

        @Override
        public void run() {
            if (null == action) return;
            if (!listeners.isEmpty()) {
                ArrayList<BleEventAdapter> snapshot = new ArrayList<>(listeners);
                for (BleEventAdapter listener : snapshot) {
                    if (null == listener) continue;
                    action.apply(listener);
                }
            }
        }
    }

    /**
     * The private constructor means only code nested in ListenerDispatcher, such as the anonymous
     * actions above, can subclass it.
     */
    public abstract static class ListenerAction {
        private ListenerAction() {
        }

        public abstract void apply(BleEventAdapter listener);
    }
}
