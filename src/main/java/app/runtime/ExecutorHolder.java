/*
 * Shares one static cached thread pool: execute and the returned Executor both feed it, and it
 * creates threads on demand and reuses idle ones.
 */
package app.runtime;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理类
 */
public class ExecutorHolder {

    private ExecutorHolder() {}

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return executor;
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
