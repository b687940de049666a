package app.util;

/** Where a call came from, for log lines. */
public final class DebugUtils {
    private DebugUtils() {
    }

    /** The caller's stack, at most depth frames, one "Class.method:line" per line. */
    public static String stackTrace(int depth) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (int i = 3; i < trace.length && i < 3 + depth; i++) {
            StackTraceElement e = trace[i];
            sb.append(e.getClassName()).append('.').append(e.getMethodName()).append(':').append(e.getLineNumber()).append('\n');
        }
        return sb.toString();
    }
}
