package app.watch.model;

/**
 * A health value of the Jieli watch, sent to the app as JSON (data type 1). The fields are named
 * as a date, and WatchEventListener fills them by the value's type (year): 0 heart rate in month;
 * 3 steps in day, kcal in minute and distance (100 m) in hour; 5 SpO2 in month.
 */
public class HealthStatus {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    public void setYear(int year) { this.year = year; }
    public void setMonth(int month) { this.month = month; }
    public void setDay(int day) { this.day = day; }
    public void setHour(int hour) { this.hour = hour; }
    public void setMinute(int minute) { this.minute = minute; }
}
