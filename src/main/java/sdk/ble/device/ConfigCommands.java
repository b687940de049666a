/*
 * Contract for configuration commands; only readRecord returns a value, and every other method
 * returns nothing.
 */
package sdk.ble.device;

import android.util.SparseIntArray;

public interface ConfigCommands {
    // ---------- Setters ----------
    void setTargets(int... pkg);
    void setSportParams(int m1, int sec, int dis, int cal, int step, int sec3);
    void setSchedule(SparseIntArray pkg);
    /**
     * Varargs, like setTargets, so it accepts any number of ints, including none.
     */
    void setAlarms(int... pkg);
    void setAutoConnect(boolean pkg);
    void setAppInfo(int m1, String step, String sec, int dis);

    // ---------- Data Send / Read ----------
    byte[] readRecord(int offset, int id);

    // ---------- Other Commands ----------
    void resetDevice();
    void setNightMode(boolean pkg);

    void clearData();

    void setHeartRateZones(int sec, int m1, int m2, int m3, int m4);
}
