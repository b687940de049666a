package ble.util.bytes;

import java.util.zip.CRC32;

/**
 * Checksums of the watch's two frame kinds (FrameEncoder's 55 AA frames and the OTA frames of
 * HengOtaManager). Missing from the tree; written here, and the watch stand-in checks frames with
 * the same methods.
 */
public class ChecksumUtil {

    /** The last byte of a 55 AA frame: the low 8 bits of the sum of the bytes it covers. */
    public static class FrameChecksum {
        public static int calculate(byte[] data, int offset, int length) {
            int sum = 0;
            for (int i = offset; i < offset + length; i++) {
                sum += data[i] & 0xFF;
            }
            return sum & 0xFF;
        }
    }

    /** The 4-byte checksum of an OTA frame: CRC-32 of the first len bytes of the payload. */
    public static int checksum(int len, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, len);
        return (int) crc.getValue();
    }
}
