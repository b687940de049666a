/*
 * Static helpers that convert between primitives, strings and byte arrays, plus bit extraction,
 * hex and binary formatting, stream reading and file appending. The plain toBytes and read methods
 * follow the platform's native byte order through isLittleEndian, so bytes written and read on the
 * same host round-trip, while the LittleEndian and BigEndian helpers fix the order on every
 * platform; CommandFactory uses intToBytesLittleEndian for protocol bodies. The readXAt variants
 * go through padCopy, which zero-fills past the end of the source, so those reads stay in bounds
 * for any non-negative offset.
 */
package ble.util.bytes;

import com.mm.common.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 提供各种数据类型与字节数组之间的相互转换方法，
 * 支持字节序处理、字符串转换、位操作等常用字节操作
 */
public class ByteUtils {

    /**
     * Called on every native-order conversion; ByteOrder.nativeOrder reports the hardware order,
     * not any protocol order.
     */
    private static boolean isLittleEndian() {
        return ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
    }

    /**
     * Copies up to len bytes from off and leaves zeros past the end of src: src of length 3, off
     * 2, len 4 gives {src[2], 0, 0, 0}. An off beyond the end yields all zeros; a negative off
     * throws ArrayIndexOutOfBoundsException.
     */
    private static byte[] padCopy(byte[] src, int off, int len) {
        byte[] dst = new byte[len];
        for (int i = 0; off < src.length && i < len; ++i, ++off) {
            dst[i] = src[off];
        }

        return dst;
    }

    /**
     * Looks only at the first byte; an empty array throws.
     */
    public static boolean isNonZero(byte[] b) {
        return b[0] != 0;
    }

    /***********
     * Extract *
     ***********/
    public static boolean readBooleanAt(byte[] src, int off) {
        // An offset past the end reads as false because padCopy supplies a zero.
        return isNonZero(padCopy(src, off, 1));
    }

    /**
     * The byte is sign-extended before shifting, so offsets above 7 return the sign bit, e.g.
     * (byte)0x80 at offset 9 gives 1.
     */
    public static int getBit(byte b, int offset) {
        return (b >> offset) & 0x01;
    }

    /**
     * Index 0 of the result holds bit start, counted from the least significant side: b = 0b0110,
     * start 1, end 2 gives {1, 1}. The array is sized before validation, so a start two or more
     * above end fails with NegativeArraySizeException instead of the message below.
     */
    public static byte[] extractBits(byte b, int start, int end) {
        byte[] ret = new byte[end - start + 1];
        if (start > 7 || start < 0) {
            throw new RuntimeException("illegal start param");
        }

        if (end > 7 || end < 0) {
            throw new RuntimeException("illegal end param");
        }

        if (start > end) {
            throw new RuntimeException("start can not bigger than end");
        }

        // Gives the same output the loop would; the branch only returns early.
        if (start == end) {
            ret[0] = (byte) getBit(b, start);
            return ret;
        }

        //从右至左，取位
        for (int i = start; i <= end; i++) {
            ret[i - start] = (byte) getBit(b, i);
        }

        return ret;
    }

    /*****************************
     * read with leading offset  *
     *****************************/
    public static short readShortAt(byte[] bytes, int off) {
        // Missing bytes near the end count as zero before the native-order read, e.g. on a
        // little-endian host {0x34} at offset 0 reads 0x0034.
        return readShort(padCopy(bytes, off, Short.BYTES));
    }

    public static char readCharAt(byte[] bytes, int off) {
        return readChar(padCopy(bytes, off, Character.BYTES));
    }

    public static int readIntAt(byte[] bytes, int off) {
        return readInt(padCopy(bytes, off, Integer.BYTES));
    }

    public static long readLongAt(byte[] bytes, int off) {
        return readLong(padCopy(bytes, off, Long.BYTES));
    }

    public static float readFloatAt(byte[] bytes, int off) {
        return readFloat(padCopy(bytes, off, Float.BYTES));
    }

    public static double readDoubleAt(byte[] bytes, int off) {
        return readDouble(padCopy(bytes, off, Double.BYTES));
    }

    /*************
     * to string *
     ************/
    public static String toUtf8String(byte[] bytes) {
        // Malformed UTF-8 sequences are replaced rather than rejected, as the String constructor
        // does with a Charset.
        return new String(bytes, Charset.forName("UTF-8"));
    }

    public static String toHexString(byte[] bytes) {
        // Null maps to null and empty to ""; each byte becomes two lowercase hex digits, e.g.
        // {(byte)0xff, 0x0a} gives "ff0a".
        if (bytes == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i) {
            sb.append(String.format("%02x", (bytes[i] & 0xff)));
        }
        return sb.toString();
    }

    /**
     * 返回形如 [0a, ff] 的十六进制列表字符串
     */
    public static String toHexArrayString(byte[] bytes) {
        // Returns the four-letter text "null" rather than a null reference, unlike toHexString.
        if (bytes == null) {
            return "null";
        }
        int last = bytes.length - 1;
        if (last == -1) {
            return "[]";
        }
        StringBuilder sb = StringUtils.builderOfChar('[');
        // The loop has no condition; its only exit is the return at the last index, which also
        // closes the bracket, so {1} gives "[01]". The empty check above keeps it from reading
        // bytes[0] of an empty array.
        for (int i = 0; ; i++) {
            sb.append(String.format("%02x", (bytes[i] & 0xff)));
            if (i == last) {
                return sb.append(']').toString();
            }
            sb.append(", ");
        }
    }

    /**
     * 返回字节转二进制字符串
     */
    public static String byteToBinary(byte b) {
        // Bits go most significant first and each is appended as a number, so (byte)0x85 gives
        // "10000101"; byteToBinaryString below produces the same output.
        StringBuilder sb = StringUtils.builderOf("");
        sb.append((byte) ((b >> 7) & 0x1));
        sb.append((byte) ((b >> 6) & 0x1));
        sb.append((byte) ((b >> 5) & 0x1));
        sb.append((byte) ((b >> 4) & 0x1));
        sb.append((byte) ((b >> 3) & 0x1));
        sb.append((byte) ((b >> 2) & 0x1));
        sb.append((byte) ((b >> 1) & 0x1));
        sb.append((byte) ((b >> 0) & 0x1));
        return sb.toString();
    }

    /**
     * 二进制字符串转byte
     *
     * @param bString 二进制字符串
     */
    public static byte bitsToByte(String bString) {
        if (bString == null) {
            throw new RuntimeException("when bit string convert to byte, Object can not be null!");
        }
        int byteLength = 8;
        //验证字符串
        if (byteLength != bString.length()) {
            throw new RuntimeException("bit string\'length must be " + byteLength);
        }
        try {
            // 最高位为1的补码为负
            if ('0' == bString.charAt(0))
                return (byte) Integer.parseInt(bString, 2);
            if ('1' == bString.charAt(0))
                return (byte) (Integer.parseInt(bString, 2) - 256);
            // A first character other than '0' or '1' returns 0 without parsing, while a bad
            // character later, as in "01200000", throws.
            return 0;
        } catch (NumberFormatException e) {
            throw new RuntimeException("bit string convert to byte failed, byte String must only include 0 and 1!");
        }
    }

    /**
     * r[0] ends up as the most significant bit: (byte)0x05 gives {0,0,0,0,0,1,0,1}. Shifting a
     * negative byte sign-extends, but each of the 8 passes reads only the low bit.
     */
    public static byte[] toBitArray(byte b) {
        byte[] r = new byte[8];
        for (int i = 7; i >= 0; --i) {
            r[i] = (byte) (b & 0x1);
            b >>= 1;
        }
        return r;
    }

    public static String byteToBinaryString(byte b) {
        StringBuilder sb = StringUtils.builderOf("");
        sb.append((byte) ((b >> 7) & 0x1));
        sb.append((byte) ((b >> 6) & 0x1));
        sb.append((byte) ((b >> 5) & 0x1));
        sb.append((byte) ((b >> 4) & 0x1));
        sb.append((byte) ((b >> 3) & 0x1));
        sb.append((byte) ((b >> 2) & 0x1));
        sb.append((byte) ((b >> 1) & 0x1));
        sb.append((byte) ((b >> 0) & 0x1));
        return sb.toString();
    }

    /*****************
     * from <T> data *
     ****************/
    public static byte[] booleanToBytes(boolean data) {
        return new byte[]{(byte) (data ? 0x01 : 0x00)};
    }

    public static byte[] shortToBytes(short data) {
        byte[] r = new byte[Short.BYTES];
        // Native order: 0x1234 becomes {0x34, 0x12} on a little-endian host and {0x12, 0x34}
        // otherwise.
        if (isLittleEndian()) {
            r[0] = (byte) (data & 0xff);
            r[1] = (byte) ((data & 0xff00) >> 8);
        } else {
            r[1] = (byte) (data & 0xff);
            r[0] = (byte) ((data & 0xff00) >> 8);
        }

        return r;
    }

    public static byte[] charToBytes(char data) {
        byte[] r = new byte[Character.BYTES];
        if (isLittleEndian()) {
            r[0] = (byte) data;
            r[1] = (byte) (data >> 8);
        } else {
            r[1] = (byte) data;
            r[0] = (byte) (data >> 8);
        }

        return r;
    }

    public static byte[] intToBytes(int data) {
        byte[] r = new byte[Integer.BYTES];
        if (isLittleEndian()) {
            r[0] = (byte) (data & 0xff);
            r[1] = (byte) ((data & 0xff00) >> 8);
            r[2] = (byte) ((data & 0xff0000) >> 16);
            r[3] = (byte) ((data & 0xff000000) >> 24);
        } else {
            r[3] = (byte) (data & 0xff);
            r[2] = (byte) ((data & 0xff00) >> 8);
            r[1] = (byte) ((data & 0xff0000) >> 16);
            r[0] = (byte) ((data & 0xff000000) >> 24);
        }

        return r;
    }

    public static byte[] longToBytes(long data) {
        byte[] r = new byte[Long.BYTES];
        if (isLittleEndian()) {
            r[0] = (byte) (data & 0xff);
            r[1] = (byte) ((data >> 8) & 0xff);
            r[2] = (byte) ((data >> 16) & 0xff);
            r[3] = (byte) ((data >> 24) & 0xff);
            r[4] = (byte) ((data >> 32) & 0xff);
            r[5] = (byte) ((data >> 40) & 0xff);
            r[6] = (byte) ((data >> 48) & 0xff);
            r[7] = (byte) ((data >> 56) & 0xff);
        } else {
            r[7] = (byte) (data & 0xff);
            r[6] = (byte) ((data >> 8) & 0xff);
            r[5] = (byte) ((data >> 16) & 0xff);
            r[4] = (byte) ((data >> 24) & 0xff);
            r[3] = (byte) ((data >> 32) & 0xff);
            r[2] = (byte) ((data >> 40) & 0xff);
            r[1] = (byte) ((data >> 48) & 0xff);
            r[0] = (byte) ((data >> 56) & 0xff);
        }

        return r;
    }

    public static byte[] floatToBytes(float data) {
        // Float.floatToIntBits maps every NaN to one canonical bit pattern before encoding.
        return intToBytes(Float.floatToIntBits(data));
    }

    public static byte[] doubleToBytes(double data) {
        return longToBytes(Double.doubleToLongBits(data));
    }

    public static byte[] stringToBytes(String data) {
        return data.getBytes(Charset.forName("UTF-8"));
    }

    // 高字节在前
    public static byte[] shortToBytesBigEndian(short value) {
        // Big-endian on every platform: 0x1234 gives {0x12, 0x34}.
        return new byte[]{(byte) (value >> 8 & 0xff), (byte) (value & 0xff)};
    }

    /*****************
     * from <T>[] data *
     ****************/
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null) {
            return null;
        } else if (hexString.length() == 0) {
            return new byte[0];
        }

        // An odd-length string drops its last character, so "abc" gives {(byte)0xab}; parseInt
        // accepts either letter case and throws NumberFormatException on non-hex pairs.
        int length = hexString.length() / 2;
        byte[] bytes = new byte[length];

        for (int i = 0; i < length; i++) {
            int opHex = i * 2;
            String c = hexString.substring(opHex, opHex + 2);
            int v = Integer.parseInt(c, 16);
            bytes[i] = (byte) v;
        }

        return bytes;
    }

    public static short readShort(byte[] bytes) {
        short r;
        if (isLittleEndian()) {
            // Each byte is masked after shifting, so a negative byte's sign extension cannot spill
            // into other positions; at least two bytes are required.
            r = (short) ((bytes[0] & 0xff) | (bytes[1] << 8 & 0xff00));
        } else {
            r = (short) ((bytes[1] & 0xff) | (bytes[0] << 8 & 0xff00));
        }

        return r;
    }

    public static char readChar(byte[] bytes) {
        char r;
        if (isLittleEndian()) {
            r = (char) ((bytes[0] & 0xff) | (bytes[1] << 8 & 0xff00));
        } else {
            r = (char) ((bytes[1] & 0xff) | (bytes[0] << 8 & 0xff00));
        }

        return r;
    }

    public static int readInt(byte[] bytes) {
        int r;
        if (isLittleEndian()) {
            r = (bytes[0] & 0xff) | (bytes[1] << 8 & 0xff00) |
                    (bytes[2] << 16 & 0xff0000) | (bytes[3] << 24 & 0xff000000);
        } else {
            r = (bytes[3] & 0xff) | (bytes[2] << 8 & 0xff00) |
                    (bytes[1] << 16 & 0xff0000) | (bytes[0] << 24 & 0xff000000);
        }

        return r;
    }

    public static long readLong(byte[] bytes) {
        long r;
        if (isLittleEndian()) {
            // Bytes 1 to 3 are shifted as int and then masked with long constants, which clears
            // the sign-extended upper bits; bytes 4 to 7 are widened to long first because an int
            // shift would wrap at 32 bits.
            r = (bytes[0] & 0xffL) |
                    (bytes[1] << 8 & 0xff00L) |
                    (bytes[2] << 16 & 0xff0000L) |
                    (bytes[3] << 24 & 0xff000000L) |
                    ((long) bytes[4] << 32 & 0xff00000000L) |
                    ((long) bytes[5] << 40 & 0xff0000000000L) |
                    ((long) bytes[6] << 48 & 0xff000000000000L) |
                    ((long) bytes[7] << 56 & 0xff00000000000000L);
        } else {
            r = (bytes[7] & 0xffL) |
                    (bytes[6] << 8 & 0xff00L) |
                    (bytes[5] << 16 & 0xff0000L) |
                    (bytes[4] << 24 & 0xff000000L) |
                    ((long) bytes[3] << 32 & 0xff00000000L) |
                    ((long) bytes[2] << 40 & 0xff0000000000L) |
                    ((long) bytes[1] << 48 & 0xff000000000000L) |
                    ((long) bytes[0] << 56 & 0xff00000000000000L);
        }

        return r;
    }

    public static float readFloat(byte[] bytes) {
        return Float.intBitsToFloat(readInt(bytes));
    }

    public static double readDouble(byte[] bytes) {
        return Double.longBitsToDouble(readLong(bytes));
    }

    /***************
     * special read *
     ****************/
    public static short readShortLittleEndian(byte[] b) {
        // Little-endian on every platform: {0x34, 0x12} gives 0x1234, and a set top bit makes the
        // short negative.
        return (short) (((b[1] & 0xFF) << 8) | (b[0] & 0xFF));
    }

    public static byte[] intToBytesLittleEndian(int res) {
        byte[] targets = new byte[4];
        targets[0] = (byte) (res & 0xFF);
        targets[1] = (byte) (res >> 8 & 0xFF);
        targets[2] = (byte) (res >> 16 & 0xFF);
        // The unsigned shift brings the top byte down and the cast keeps its low 8 bits, e.g.
        // 0x01020304 gives {04, 03, 02, 01}.
        targets[3] = (byte) (res >>> 24);

        return targets;
    }

    // 按小端读取4字节int
    public static int readUInt24(byte[] res) {
        // Combines four bytes little-endian into a signed int; the third byte is shifted to the
        // top and back with >>> to drop its sign extension, so {0x01, 0x00, 0x80, 0xff} gives
        // 0xff800001. Fewer than four bytes throws.
        return (res[0] & 0xff)       // 最低字节（保持符号位无关）
                | ((res[1] & 0xff) << 8)  // 第二字节
                | ((res[2] << 24) >>> 8)  // 第三字节（符号扩展后右移清除高8位）
                | (res[3] << 24);         // 最高字节
    }

    /****************
     * byte[] append *
     *****************/
    // 合并数组
    public static byte[] concat(byte[] a, byte[] b) {
        // a comes first, then b; a null array on either side throws.
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /*************
     * InputStream *
     *************/
    public static byte[] readAll(InputStream in) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buff = new byte[4096];
        int rc;
        try {
            // Reads in 4096-byte chunks until end of stream and leaves the stream open for the
            // caller to close.
            while ((rc = in.read(buff)) != -1) {
                outputStream.write(buff, 0, rc);
            }
        } catch (IOException e) {
            // An IOException is printed and the bytes read so far are returned, so a failed read
            // looks like a short one.
            e.printStackTrace();
        }
        return outputStream.toByteArray();
    }

    /**
     * Appends text and a line break to dir/fileName, making the folder if needed (the log
     * writer of app.logger.Logger).
     */
    public static void writeText(String dir, String fileName, String text) throws IOException {
        File folder = new File(dir);
        // If dir names an existing file, mkdirs fails and IOException is thrown.
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("cannot make " + dir);
        // Append mode keeps earlier content, the writer uses the platform default charset, and
        // try-with-resources closes it even when write throws.
        try (FileWriter writer = new FileWriter(new File(folder, fileName), true)) {
            writer.write(text + "\n");
        }
    }

    /********************
     * String to bytes *
     ******************/
    public static byte[] stringToBytesWithCharset(String src, String charsetName) {
        // An unknown or malformed charset name makes Charset.forName throw an unchecked exception.
        return src.getBytes(Charset.forName(charsetName));
    }

    public static String toCharsetString(byte[] bytes, String charsetName) {
        return new String(bytes, Charset.forName(charsetName));
    }
}
