package com.melsavia.blemidautumn.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The band SDK's time helper: today's date for log file names and the current epoch seconds. */
public class DateUtil {
    private final Date date = new Date();

    /** "yyyyMMdd" of now. */
    public String getDateString() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    public long getUnixTimestamp() {
        return date.getTime() / 1000;
    }
}
