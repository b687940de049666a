/*
 * A single Handler on the main looper serves every caller, and each listener object is both the
 * posted Runnable and the key for removing it.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

/** Runs a listener's onTimeout after a delay on the main thread unless cancelled first. */
public final class TimeoutTimer {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private TimeoutTimer() {
    }

    public abstract static class TimeoutListener implements Runnable {
        public abstract void onTimeout();

        @Override
        public final void run() {
            onTimeout();
        }
    }

    public static void start(TimeoutListener listener, long delayMs) {
        // Removing first makes a repeated start a restart, so the listener never runs twice for
        // overlapping starts.
        HANDLER.removeCallbacks(listener);
        HANDLER.postDelayed(listener, delayMs);
    }

    public static void cancel(TimeoutListener listener) {
        HANDLER.removeCallbacks(listener);
    }
}
