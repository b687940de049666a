package sdk.ble.config;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Alarms and schedule reminders of the raw byte protocol (SDK type 3), encoded for the 0x04
 * command. Each list is written as fixed-size items and padded with zeros to whole 16-byte
 * packets (at least one), since the sender cuts it into 16-byte packets.
 */
public final class AlarmReminders {
    /** One alarm: 4 bytes = enabled, hour, minute, repeat days (bit 0 Monday .. bit 6 Sunday). */
    public static class AlarmItem {
        public boolean enabled;
        public int hour;
        public int minute;
        public int repeat;
    }

    /** One schedule reminder: 8 bytes = enabled, year - 2000, month, day, hour, minute, 0, 0. */
    public static class ReminderItem {
        public boolean enabled;
        public int year;
        public int month;
        public int day;
        public int hour;
        public int minute;
    }

    private AlarmReminders() {
    }

    /** The one-byte body of a query that carries no values. */
    public static byte[] defaultData() {
        return new byte[]{0};
    }

    public static byte[] encodeAlarms(List<AlarmItem> alarms) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (alarms != null) for (AlarmItem a : alarms) {
            out.write(a.enabled ? 1 : 0);
            out.write(a.hour);
            out.write(a.minute);
            out.write(a.repeat);
        }
        return padded(out);
    }

    public static byte[] encodeSchedules(List<ReminderItem> reminders) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (reminders != null) for (ReminderItem r : reminders) {
            out.write(r.enabled ? 1 : 0);
            out.write(r.year - 2000);
            out.write(r.month);
            out.write(r.day);
            out.write(r.hour);
            out.write(r.minute);
            out.write(0);
            out.write(0);
        }
        return padded(out);
    }

    private static byte[] padded(ByteArrayOutputStream out) {
        byte[] b = new byte[Math.max(16, (out.size() + 15) / 16 * 16)];
        System.arraycopy(out.toByteArray(), 0, b, 0, out.size());
        return b;
    }
}
