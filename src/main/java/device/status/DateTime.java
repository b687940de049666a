/*
 * Mutable holder for year, month, day, hour and minute with plain getters and setters; nothing
 * checks ranges or whether a date exists, and each field is 0 until set.
 */
package device.status;

public class DateTime {
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 3;
    public static final int STATE_PAUSED = 3;

    /**
     * Values are stored exactly as given, so a month of 13 or a minute of 75 is kept unchanged.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    public int getMinute() {
        return minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getYear() {
        return year;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
