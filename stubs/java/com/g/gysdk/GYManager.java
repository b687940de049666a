// Stand-in for the one-click carrier login SDK, which can't be had here: it answers that one-click
// login is unavailable, so the app's password and code logins run. It keeps the context it was started with.
package com.g.gysdk;

import android.content.Context;

public class GYManager {
    private static final GYManager INSTANCE = new GYManager();
    private final GyPreloginResult preLoginResult = new GyPreloginResult();
    private Context context;

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
    }

    public void setChannel(String channel) {
    }

    public void init(Context context, GyCallBack callBack) {
        this.context = context;
        if (callBack != null) callBack.onFailed(GYResponse.unavailable());
    }

    /** The context that init was given (null before init). */
    public Context context() {
        return context;
    }

    public GyPreloginResult getPreLoginResult() {
        return preLoginResult;
    }

    public void eAccountLogin(EloginActivityParam param, int timeout, GyCallBack callBack) {
        callBack.onFailed(GYResponse.unavailable());
    }
}
