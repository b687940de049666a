// Stand-in for the one-click carrier login SDK, which can't be had here: it answers that one-click
// login is unavailable, so the app's password and code logins run.
package com.g.gysdk;

import android.content.Context;

public class GYManager {
    private static final GYManager INSTANCE = new GYManager();
    private final GyPreloginResult preLoginResult = new GyPreloginResult();

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
    }

    public void setChannel(String channel) {
    }

    public void init(Context context, GyCallBack callBack) {
        if (callBack != null) callBack.onFailed(GYResponse.unavailable());
    }

    public GyPreloginResult getPreLoginResult() {
        return preLoginResult;
    }

    public void eAccountLogin(EloginActivityParam param, int timeout, GyCallBack callBack) {
        callBack.onFailed(GYResponse.unavailable());
    }
}
