/*
 * Reaches the framework's hidden ActivityThread class by reflection to get the running Application
 * without needing a Context. The class is looked up once when this class loads, and if that lookup
 * fails both getActivityThread and getApplication return null. getApplication calls
 * getActivityThread, then invokes getApplication on the returned object and keeps the result in a
 * static field, so later calls skip reflection. A null result is stored as null and retried on the
 * next call. Both accessors are synchronized on the class, so the cache is read and written under
 * one lock.
 */
package app.runtime;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * Description: android.app.ActivityThread工具类
 */
@SuppressLint("PrivateApi")
public final class ActivityThreadHelper {

    // android.app.ActivityThread 类，不可用时为 null
    private static Class<?> activityThreadClass;

    static {
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
        } catch (Throwable ignore) {}
    }

    // Application
    private static Application application;

    private ActivityThreadHelper() {}

    @SuppressLint("PrivateApi")
    public static synchronized Object getActivityThread() {
        if(activityThreadClass == null) {
            return null;
        }
        try {
            final Method mainMethod =  activityThreadClass.getMethod("currentActivityThread");
            mainMethod.setAccessible(true);
            // 当前线程与主线程的差值，未被使用
            final long sub = Thread.currentThread().getId() - Looper.getMainLooper().getThread().getId();
            return mainMethod.invoke(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static synchronized Application getApplication() {
        if(application != null) {
            return application;
        }
        if(activityThreadClass == null) {
            return null;
        }
        final Object activityThread = getActivityThread();
        if(activityThread == null) {
            return null;
        }
        try {
            Method mApplicationMethod = activityThread.getClass().getMethod("getApplication");
            mApplicationMethod.setAccessible(true);
            application = (Application) mApplicationMethod.invoke(activityThread);
            return application;
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Stores the invoke result in output[0] and then wakes one waiter on lock, ignoring failures
     * of either step, so output[0] keeps its earlier value if the invoke throws. The caller must
     * hold lock's monitor for notify to reach a waiter; otherwise the thrown exception is
     * swallowed.
     */
    public static void invokeAndNotify(final Object[] output, final Method currentActivityThreadMethod, final Object lock) {
        try {
            output[0] = currentActivityThreadMethod.invoke(null);
        }
        catch (Throwable e) { // swallow
        }
        try {
            lock.notify();
        }
        catch (Throwable e) { // swallow
        }
    }
}
