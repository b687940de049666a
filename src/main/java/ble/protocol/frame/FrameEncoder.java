/*
 * Assembles framed packets: a fixed two-byte header, version, format, a zero mode byte, action, a
 * big-endian 16-bit body length, the body and a trailing checksum over everything before it. The
 * public methods differ only in the format byte they pass; version is 0x00 in every case.
 */
package ble.protocol.frame;

import ble.util.bytes.ChecksumUtil;

import java.util.Arrays;

/**
 * BLE帧数据编码器
 */
public class FrameEncoder {
    private static byte[] encodeFrame(byte version, byte format, byte action, byte[] data, int dataLength) {
        // Format:
        // Header(2) + Version(1) + Format(1) + Mode(1) + Action(1) + Length(2) + Data + CheckSum(1)
        int size = 2 + 6 + dataLength + 1;
        byte[] frame = new byte[size];

        frame[0] = (byte) 0x55;
        frame[1] = (byte) 0xaa;

        // version
        frame[2] = version;
        // format
        frame[3] = format;
        // mode
        frame[4] = (byte) 0x00;
        // action
        frame[5] = (byte) (action & 0xff);

        // data length
        frame[6] = (byte) (dataLength >> 8);
        frame[7] = (byte) (dataLength & 0xff);

        // With null data the body stays zero-filled for dataLength bytes; a dataLength above
        // data.length throws, a smaller one copies only a prefix.
        if (data != null)
            System.arraycopy(data, 0, frame, 8, dataLength);

        // The copy stops before the last slot, so the checksum never covers itself.
        byte[] crcData = Arrays.copyOfRange(frame, 0, size - 1);
        frame[size - 1] = (byte) ChecksumUtil.FrameChecksum.calculate(crcData, 0, crcData.length);

        return frame;
    }

    public static byte[] encodeRequest(byte action, byte[] data, int dataLength) {
        return encodeFrame((byte)0x00, (byte)0x00, action, data, dataLength);
    }

    public static byte[] encodeWrite(byte action, byte[] data, int dataLength) {
        return encodeFrame((byte) 0x00, (byte) 0x03, action, data, dataLength);
    }

    public static byte[] encodeNotify(byte action, byte[] data, int dataLength) {
        return encodeFrame((byte) 0x00, (byte) 0x04, action, data, dataLength);
    }

    public static byte[] encodeAck(byte action, byte[] data, int dataLength) {
        return encodeFrame((byte) 0x00, (byte) 0x11, action, data, dataLength);
    }
}
