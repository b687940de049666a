/*
 * Reads single bytes at fixed frame offsets: byte 5 as status and byte 8 as flags; isFlagSet is
 * true only when flags equal exactly 1, and arrays shorter than 9 bytes throw.
 */
package ble.protocol.field;

/**
 * 提供从BLE帧数据中提取特定字段的静态工具方法
 */
public class ProtocolFields {
    public static boolean isFlagSet(byte[] data) {
        return data[8] == 1;
    }

    public static byte getStatus(byte[] data) {
        return data[5];
    }

    public static byte getFlags(byte[] data) {
        return data[8];
    }
}
