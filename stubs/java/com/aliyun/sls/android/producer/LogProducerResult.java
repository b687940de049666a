// Stand-in for the Aliyun SLS Android producer's LogProducerResult (com.aliyun.sls.android.producer), here because no registry serves the library.
package com.aliyun.sls.android.producer;

/** Outcome of adding or sending logs, with its numeric code. */
public enum LogProducerResult {
    LOG_PRODUCER_OK(0),
    LOG_PRODUCER_INVALID(1),
    LOG_PRODUCER_SEND_UNAUTHORIZED(6),
    LOG_PRODUCER_PARAMETERS_INVALID(11);

    private final int mCode;

    LogProducerResult(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /** The result with this code; LOG_PRODUCER_INVALID for a code not listed. */
    public static LogProducerResult fromInt(int code) {
        for (LogProducerResult r : values()) {
            if (r.mCode == code) return r;
        }
        return LOG_PRODUCER_INVALID;
    }
}
