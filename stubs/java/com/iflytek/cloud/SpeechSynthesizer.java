// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), here because no registry serves the library; it answers that speech is unavailable.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Text-to-speech. There is no engine in this build: the init listener is told SERVICE_UNAVAILABLE,
 * and startSpeaking returns that code and ends at once with onCompleted(error).
 */
public class SpeechSynthesizer {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();

    private SpeechSynthesizer(InitListener listener) {
        if (listener != null) {
            mMain.post(() -> listener.onInit(SpeechError.SERVICE_UNAVAILABLE));
        }
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(listener);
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

    public int startSpeaking(String text, SynthesizerListener listener) {
        if (listener != null) {
            mMain.post(() -> listener.onCompleted(SpeechError.unavailable("Speech synthesis")));
        }
        return SpeechError.SERVICE_UNAVAILABLE;
    }

    public void stopSpeaking() {
    }

    public void pauseSpeaking() {
    }

    public void resumeSpeaking() {
    }
}
