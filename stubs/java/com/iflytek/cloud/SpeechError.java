// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), here because no registry serves the library; it answers that speech is unavailable.
package com.iflytek.cloud;

/** An error code with its description. */
public class SpeechError extends Exception {
    /** The code this stand-in gives for every request: no speech engine on this build. */
    static final int SERVICE_UNAVAILABLE = 21001;

    private final int mErrorCode;
    private final String mDescription;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
        mDescription = description;
    }

    /** The description, with the error code appended when withCode is true. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? mDescription + " (error code " + mErrorCode + ")" : mDescription;
    }

    static SpeechError unavailable(String what) {
        return new SpeechError(SERVICE_UNAVAILABLE, what + " is not available");
    }
}
