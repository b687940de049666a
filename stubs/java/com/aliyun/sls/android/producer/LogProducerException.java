// Stand-in for the Aliyun SLS Android producer's LogProducerException (com.aliyun.sls.android.producer), here because no registry serves the library.
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
