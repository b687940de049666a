// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), here because no registry serves the library; it answers that speech is unavailable.
package com.iflytek.cloud;

import android.content.Context;

/** The SDK's set-up with the app id; speech engines are then made by SpeechRecognizer and SpeechSynthesizer. */
public class SpeechUtility {
    private static volatile SpeechUtility sUtility;
    private final String mParams;

    private SpeechUtility(String params) {
        mParams = params;
    }

    /** params is "appid=..." (comma-separated key=value pairs). */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        sUtility = new SpeechUtility(params);
        return sUtility;
    }
}
