// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), here because no registry serves the library; it answers that speech is unavailable.
package com.iflytek.cloud;

/** One piece of recognised text, in the result format asked for (JSON here). */
public class RecognizerResult {
    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
