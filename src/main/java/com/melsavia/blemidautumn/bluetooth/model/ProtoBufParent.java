/*
 * Base for record models: it carries the public hisDataCase and hisDataType fields and turns a
 * count of seconds into a {year, month, day, hour, minute, second} array in the JVM's default time
 * zone.
 */
package com.melsavia.blemidautumn.bluetooth.model;

import java.util.Calendar;

public class ProtoBufParent {

    public int hisDataCase;
    public int hisDataType;

    public int[] parseTime(long time) {
        return parseTime(time, 0);
    }

    public int[] parseTime(long time, int timezone) {
        int[] date = new int[6];
        Calendar calendar = Calendar.getInstance();
        // timezone is in whole hours and is subtracted; for example, 8 removes 28,800,000 ms.
        // Month gets +1 below because Calendar counts months from 0.
        calendar.setTimeInMillis(time * 1000L - timezone * 3600 * 1000);
        date[0] = calendar.get(Calendar.YEAR);
        date[1] = calendar.get(Calendar.MONTH) + 1;
        date[2] = calendar.get(Calendar.DAY_OF_MONTH);
        date[3] = calendar.get(Calendar.HOUR_OF_DAY);
        date[4] = calendar.get(Calendar.MINUTE);
        date[5] = calendar.get(Calendar.SECOND);
        return date;
    }

}
