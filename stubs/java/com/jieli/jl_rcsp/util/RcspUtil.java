// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): maps a link status to the RCSP one.
package com.jieli.jl_rcsp.util;

public final class RcspUtil {
    private RcspUtil() {
    }

    /** bluetooth_connect status (0 disconnected, 1 connecting, 2 connected) to RCSP (0 disconnected, 1 ok, 2 failed, 3 connecting). */
    public static int changeConnectStatus(int status) {
        switch (status) {
            case 0: return 0;
            case 1: return 3;
            case 2: return 1;
            default: return 2;
        }
    }
}
