// Stand-in for the Aliyun SLS Android producer's LogProducerClient (com.aliyun.sls.android.producer), here because no registry serves the library.
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Takes logs for one config. Nothing leaves the device: every log added is kept in memory, in
 * order, readable through sentLogs(), and the callback is told on a background thread that the
 * send succeeded (LOG_PRODUCER_OK).
 */
public class LogProducerClient {
    private static final List<Log> SENT = Collections.synchronizedList(new ArrayList<>());
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "sls-producer");
        t.setDaemon(true);
        return t;
    });

    private final LogProducerConfig mConfig;
    private final LogProducerCallback mCallback;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) throw new LogProducerException("config is required");
        mConfig = config;
        mCallback = callback;
    }

    public LogProducerResult addLog(Log log) {
        if (log == null) return LogProducerResult.LOG_PRODUCER_INVALID;
        SENT.add(log);
        if (mCallback != null) {
            int bytes = log.getContent().toString().length();
            SENDER.execute(() -> mCallback.onCall(LogProducerResult.LOG_PRODUCER_OK.getCode(),
                    UUID.randomUUID().toString(), "", bytes, bytes));
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    /** Every log added through any client of this process, oldest first (stand-in only). */
    public static List<Log> sentLogs() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }
}
