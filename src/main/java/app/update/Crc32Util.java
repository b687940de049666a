/*
 * Computes the standard reflected CRC-32 (polynomial 0xEDB88320) with a 256-entry table built once
 * at class load, so "123456789" yields 0xCBF43926.
 */
package app.update;

public class Crc32Util {
    private static long[] table = new long[256];

    static {
        for (int i = 0; i < 256; i++) {
            long temp = i;
            for (int j = 0; j < 8; j++) {
                if ((temp & 1) == 1) {
                    temp = temp >> 1 ^ 0xEDB88320L;
                } else {
                    temp = temp >> 1;
                }
            }
            table[i] = temp;
        }
    }

    public static long compute(byte[] bytes) {
        long res = 0xFFFFFFFFL;

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff keeps only the low byte, so sign extension of negative Java bytes
            // does not affect the index.
            int lookupIndex = (int) ((res ^ bytes[i]) & 0xff);
            res = (res >> 8) ^ table[lookupIndex];
        }
        return res ^ 0xFFFFFFFFL;
    }
}
