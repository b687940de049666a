package com.melsavia.blemidautumn.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date text for log file names (missing from the tree; the members its callers use). */
public class DateUtil {
    /** Today as yyyy-MM-dd. */
    public String getDateString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
