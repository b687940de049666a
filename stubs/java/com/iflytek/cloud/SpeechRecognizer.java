// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), here because no registry serves the library; it answers that speech is unavailable.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Speech-to-text. There is no engine in this build: the init listener is told SERVICE_UNAVAILABLE,
 * and startListening returns that code and reports it to the listener's onError.
 */
public class SpeechRecognizer {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();

    private SpeechRecognizer(InitListener listener) {
        if (listener != null) {
            mMain.post(() -> listener.onInit(SpeechError.SERVICE_UNAVAILABLE));
        }
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer(listener);
    }

    /** Sets one parameter; "params" with null clears them all. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParams.clear();
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        if (listener != null) {
            mMain.post(() -> listener.onError(SpeechError.unavailable("Speech recognition")));
        }
        return SpeechError.SERVICE_UNAVAILABLE;
    }

    public void stopListening() {
    }

    public void cancel() {
    }
}
