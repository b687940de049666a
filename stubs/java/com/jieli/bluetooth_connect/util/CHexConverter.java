// Stand-in for the Jieli bluetooth_connect SDK (not served): bytes as hex text.
package com.jieli.bluetooth_connect.util;

public final class CHexConverter {
    private CHexConverter() {
    }

    public static String byte2HexStr(byte[] data) {
        if (data == null) return "";
        StringBuilder b = new StringBuilder();
        for (byte x : data) b.append(String.format("%02X", x));
        return b.toString();
    }
}
