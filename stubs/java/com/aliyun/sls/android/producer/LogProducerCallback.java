// Stand-in for the Aliyun SLS Android producer's LogProducerCallback (com.aliyun.sls.android.producer), here because no registry serves the library.
package com.aliyun.sls.android.producer;

/** Told how each send went: result code (see LogProducerResult), request id, error text, raw and compressed bytes. */
public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
