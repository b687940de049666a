// Stand-in for the Jieli bluetooth_connect SDK (not served): its log switch and output.
package com.jieli.bluetooth_connect.util;

public final class JL_Log {
    public interface ILogOutput {
        void onOutput(String msg);
    }

    private static boolean log;
    private static ILogOutput output;

    private JL_Log() {
    }

    public static void setLog(boolean on) { log = on; }

    public static void setLogOutput(ILogOutput out) { output = out; }
}
