// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): its log switches; lines go to android.util.Log.
package com.jieli.jl_rcsp.util;

import android.content.Context;
import android.util.Log;

public final class JL_Log {
    private static String prefix = "JL";

    private JL_Log() {
    }

    public static void setTagPrefix(String tagPrefix) { prefix = tagPrefix; }

    public static void configureLog(Context context, boolean log, boolean saveFile) {
    }

    public static void addLogOutput(String msg) { Log.d(prefix, msg); }
}
