package brirevo.common.util.strings;

import brirevo.sdk.config.util.ByteStrings;

import java.util.Arrays;

/** The SDK's string helpers (one class for the names StringUtils stands under in the SDK code). */
public final class StringUtils {
    private StringUtils() {
    }

    public static StringBuilder startBuilder(String first) {
        return new StringBuilder(first);
    }

    public static StringBuilder newStringBuilder(String first) {
        return new StringBuilder(first);
    }

    public static StringBuilder builder(String first) {
        return new StringBuilder(first);
    }

    /** Appends the parts to sb and returns the text. */
    public static String concat(StringBuilder sb, Object... parts) {
        for (Object p : parts) sb.append(p);
        return sb.toString();
    }

    /** The little-endian value of buffer[from, to) plus offset. */
    public static int readByteOffset(byte[] buffer, int from, int to, int offset) {
        return ByteStrings.bytesToInt(Arrays.copyOfRange(buffer, from, to)) + offset;
    }
}
