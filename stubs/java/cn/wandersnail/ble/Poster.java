// Stand-in for EasyBLE (cn.wandersnail.ble), used because the library isn't served by any registry here.
package cn.wandersnail.ble;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.wandersnail.commons.observer.Observe;
import cn.wandersnail.commons.poster.RunOn;
import cn.wandersnail.commons.poster.ThreadMode;

/**
 * Runs an observer/callback call on the thread its method asks for. The implementing method is
 * looked up once by reflection for its @RunOn / @Observe annotations; the call itself is a
 * plain interface call.
 */
final class Poster {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ThreadMode defaultMode;
    private final boolean observeAnnotationRequired;
    private final Map<String, ThreadMode> modes = new HashMap<>();
    private ExecutorService background;

    Poster(ThreadMode defaultMode, boolean observeAnnotationRequired) {
        this.defaultMode = defaultMode;
        this.observeAnnotationRequired = observeAnnotationRequired;
    }

    /**
     * @param isObserver true for an EventObserver (subject to the @Observe requirement)
     * @param types      parameter types of the method, to find the implementation
     */
    void post(Object target, boolean isObserver, String method, Class<?>[] types, Runnable call) {
        String key = target.getClass().getName() + '#' + method + '#' + isObserver;
        ThreadMode mode;
        synchronized (modes) {
            if (modes.containsKey(key)) {
                mode = modes.get(key);
            } else {
                mode = resolve(target, isObserver, method, types);
                modes.put(key, mode);
            }
        }
        if (mode == null) return; // observer method without the required @Observe
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        if (mode == ThreadMode.POSTING || (mode == ThreadMode.MAIN && onMain) || (mode == ThreadMode.BACKGROUND && !onMain)) {
            call.run();
        } else if (mode == ThreadMode.MAIN) {
            mainHandler.post(call);
        } else {
            background().execute(call);
        }
    }

    private ThreadMode resolve(Object target, boolean isObserver, String method, Class<?>[] types) {
        Method m;
        try {
            m = target.getClass().getMethod(method, types);
        } catch (NoSuchMethodException e) {
            return isObserver && observeAnnotationRequired ? null : defaultMode;
        }
        if (isObserver && observeAnnotationRequired && !m.isAnnotationPresent(Observe.class)) return null;
        RunOn runOn = m.getAnnotation(RunOn.class);
        return runOn != null ? runOn.value() : defaultMode;
    }

    private synchronized ExecutorService background() {
        if (background == null) {
            background = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "EasyBLE-poster");
                t.setDaemon(true);
                return t;
            });
        }
        return background;
    }
}
