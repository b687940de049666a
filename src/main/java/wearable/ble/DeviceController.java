package wearable.ble;

import android.os.Handler;

import java.util.HashSet;

/**
 * One feature's end of the link: ControllerManager posts each received command of this
 * controller's type to its handler (what = 9002, obj = the command bytes), passes value updates of
 * its monitor and every link status.
 */
public abstract class DeviceController {
    public Handler handler;

    public abstract int getCommandType();

    /** Packages whose commands this controller takes; null or empty takes all. */
    public HashSet<String> getPackageNames() { return null; }

    public String getMonitor() { return null; }

    public void updateValue(float value) {
    }

    public void onStatusChanged(int status) {
    }
}
