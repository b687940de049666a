package app.ota.util;

public class BitmapUtil {

    // Counts the cleared bits by setting the lowest zero bit of each byte until it is all ones.
    public static int countBits(byte[] bitmap) {
        int count = 0;
        for (byte b : bitmap) {
            // Stops once the byte is all ones (-1); for example, 11110101 takes two passes and
            // adds 2.
            while (b + 1 != 0) {
                b |= b + 1;
                ++count;
            }
        }
        return count;
    }

    public static int[] splitGroups(byte[] bitmap, int groupNum) {
        int[] groups = new int[countBits(bitmap)];
        int i = 0, j = 0;
        for (byte b : bitmap) {
            // Position i is the byte index times groupNum plus mask; unfilled slots stay 0.
            for (int mask = 0; mask < groupNum; mask++, i++) {
                if ((b & (1 << (i % groupNum))) == 0) {
                    groups[j++] = i;
                }
            }
        }
        return groups;
    }
}
