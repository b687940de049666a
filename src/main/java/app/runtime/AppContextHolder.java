/*
 * Holds one process-wide Context: setContext stores the application context of what it is given,
 * and getContext falls back to the reflected Application when nothing is stored.
 */
package app.runtime;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * 程序上下文管理类
 */
public final class AppContextHolder {

    private AppContextHolder() {}

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static Context getContext() {
        if(context == null) {
            context = app.runtime.ActivityThreadHelper.getApplication();
        }
        return context;
    }

    public static void setContext(final Context ctx) {
        context = ctx != null ? ctx.getApplicationContext() : null;
    }
}
