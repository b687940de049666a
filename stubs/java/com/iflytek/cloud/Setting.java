// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), here because no registry serves the library; it answers that speech is unavailable.
package com.iflytek.cloud;

/** SDK-wide switches. */
public class Setting {
    private static volatile boolean sShowLog = true;

    public static void setShowLog(boolean show) {
        sShowLog = show;
    }
}
