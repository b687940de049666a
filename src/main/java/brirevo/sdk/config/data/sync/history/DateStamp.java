/*
 * Holds one parsed history date; toString prints year-month-day between spaces.
 */
package brirevo.sdk.config.data.sync.history;

public class DateStamp {
    public long year;
    public int month;
    public int day;

    @Override
    public String toString() {
        return String.format(" date: %d-%d-%d ", year, month, day);
    }
}
