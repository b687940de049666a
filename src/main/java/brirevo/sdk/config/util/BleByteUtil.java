package brirevo.sdk.config.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The band SDK's byte helpers (one class for the names BleByteUtil stands under), and its packet
 * frame. A frame is {@code type(1) | cmd(1) | length(2, little-endian) | payload}: cmd names the
 * message family (0 device info, 1 peer info, 2 message notify, 3 weather, 6 device config,
 * 14 custom dial, 112 realtime, 128 history, 144 file update ...).
 */
public final class BleByteUtil {
    public static final int HEADER = 4;

    private BleByteUtil() {
    }

    public static byte[] buildPacket(int type, int cmd, byte[] payload) {
        if (payload == null) payload = new byte[0];
        byte[] out = new byte[HEADER + payload.length];
        out[0] = (byte) type;
        out[1] = (byte) cmd;
        out[2] = (byte) payload.length;
        out[3] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, out, HEADER, payload.length);
        return out;
    }

    /** Length of the frame that starts at data[0], or -1 while the header is incomplete. */
    public static int frameLength(byte[] data) {
        if (data == null || data.length < HEADER) return -1;
        return HEADER + ((data[2] & 0xFF) | (data[3] & 0xFF) << 8);
    }

    /** Joins two arrays; a null one counts as empty. */
    public static byte[] concat(byte[] a, byte[] b) {
        if (a == null) a = new byte[0];
        if (b == null) b = new byte[0];
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** The phone's current offset from UTC in hours (may be fractional). */
    public static float getTimeZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
    }

    public static String toHex(byte[] data) {
        return bytesToHex(data, true);
    }

    public static String bytesToHex(byte[] data) {
        return bytesToHex(data, true);
    }

    /** Hex digits of each byte, separated by a space when spaced is set. */
    public static String bytesToHex(byte[] data, boolean spaced) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (spaced && sb.length() > 0) sb.append(' ');
            sb.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Bytes sent as text (e.g. a serial number). */
    public static String bytesToString(byte[] data) {
        return formatSerialNumber(data);
    }

    public static String bytesToString(byte[] data, boolean spaced) {
        return bytesToHex(data, spaced);
    }

    /** A serial number sent as text, with trailing zero bytes dropped. */
    public static String formatSerialNumber(byte[] data) {
        int n = data.length;
        while (n > 0 && data[n - 1] == 0) n--;
        return new String(data, 0, n, StandardCharsets.UTF_8).trim();
    }

    /** Six address bytes as "AA:BB:CC:DD:EE:FF". */
    public static String formatMac(byte[] mac) {
        return formatMac(bytesToHex(mac, false));
    }

    /** "aabbccddeeff" or "AA:BB:..." as upper-case "AA:BB:CC:DD:EE:FF". */
    public static String formatMac(String mac) {
        String hex = mac == null ? "" : mac.replace(":", "").toUpperCase(Locale.US);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            if (sb.length() > 0) sb.append(':');
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    /** {year, month(1-12), day, hour, minute, second} of epoch seconds in UTC. */
    public static int[] secondsToDateArray(int seconds) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(seconds * 1000L);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    public static void writeText(String dir, String name, String text) {
        write(dir, name, text, false);
    }

    public static void appendToFile(String dir, String name, String text) {
        write(dir, name, text, true);
    }

    private static void write(String dir, String name, String text, boolean append) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) return;
        try (FileOutputStream out = new FileOutputStream(new File(folder, name), append)) {
            out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // logging must never break the caller
        }
    }
}
