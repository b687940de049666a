// Stand-in for the Aliyun SLS Android producer's Log (com.aliyun.sls.android.producer), here because no registry serves the library.
package com.aliyun.sls.android.producer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** One log record: key/value contents in the order given, stamped with the time it was made. */
public class Log {
    private final Map<String, String> mContent = new LinkedHashMap<>();
    private final long mLogTime = System.currentTimeMillis() / 1000;

    public void putContent(String key, String value) {
        mContent.put(key, value);
    }

    public Map<String, String> getContent() {
        return Collections.unmodifiableMap(mContent);
    }

    /** Seconds since the epoch. */
    public long getLogTime() {
        return mLogTime;
    }
}
