/*
 * Static logging front end whose level methods (verbose, debug, info, warn, error, assert) all
 * pass into printLog. printLog asks buildLogInfo for a tag, a message body and a caller header
 * taken from the current thread's stack, then hands them to LogcatWriter. The printFile methods
 * take the same route through writeToFile to FileLogWriter instead. Both routes do nothing unless
 * BleConfig.DebugFlags.logEnabled is set, and both read the static tag settings that configure
 * writes. The save and logBleUpload methods are a separate path that writes timestamped lines into
 * date-named text files under BleConfig.LogPaths.basePath through BleByteUtil.writeText, mostly on
 * ExecutorHolder's executor.
 */
package app.logger;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.logger.sink.FileLogWriter;
import app.logger.sink.LogcatWriter;

import brirevo.config.BleConfig;
import app.runtime.ExecutorHolder;
import brirevo.sdk.config.util.BleByteUtil;
import brirevo.common.util.strings.StringUtils;

import com.melsavia.blemidautumn.utils.DateUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Logger {

    public static final String NULL_OBJECT_MESSAGE = "Log with null object";
    private static final String EXECUTE_MESSAGE = "execute";
    private static final String PARAM_LABEL = "Param";
    private static final String NULL_TEXT = "null";
    /**
     * Same value as WARN, so the warn methods print at logcat's warning priority.
     */
    public static final int WARN_ALT = 4;
    /**
     * VERBOSE through ASSERT are the only types that printLog forwards to logcat.
     */
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    public static final int ASSERT = 6;
    private static final String TAG = "KLog";
    private static final String JAVA_EXTENSION = ".java";
    private static final int JSON = 7;
    private static final int XML = 8;
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    // Stack index of the frame that called the public logging method
    private static final int CALL_STACK_DEPTH = 5;
    /**
     * While true, the tag is the explicit tag or else the caller's file name, falling back to TAG
     * when that is empty; while false, every record uses customTag. Only configure changes it.
     */
    private static boolean useClassTag = true;
    private static boolean enabled = true;
    /**
     * Stays null until configure sets it.
     */
    private static String customTag;

    public static void verbose(Object object) {
        printLog(VERBOSE, null, object);
    }

    /**
     * With two or more objects, formatObjects lists each one on its own Param[i] line.
     */
    public static void verboseWithTag(String tag, Object... objects) {
        printLog(VERBOSE, tag, objects);
    }

    public static void warnExecute() {
        printLog(WARN_ALT, null, EXECUTE_MESSAGE);
    }

    public static void warn(Object object) {
        printLog(WARN_ALT, null, object);
    }

    public static void warnWithTag(String tag, Object... objects) {
        printLog(WARN_ALT, tag, objects);
    }

    /**
     * Returns a fixed three-slot array that printLog and writeToFile index directly: slot 0 is the
     * tag, slot 1 the formatted message, slot 2 the caller header.
     */
    private static String[] buildLogInfo(String tag, Object... objects) {
        // The index assumes exactly two Logger frames (the public method, then printLog or
        // writeToFile) sit between this method and the caller. Adding a wrapper shifts the
        // reported frame.
        // On the JVM the stack has one frame fewer than on Android, so a caller at the bottom of
        // its thread (a worker's run) is the last frame.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StackTraceElement caller = stack[Math.min(CALL_STACK_DEPTH, stack.length - 1)];
        String callerFileName = caller.getClassName();
        String[] classNameInfo = callerFileName.split("\\.");
        if (classNameInfo.length > 0) {
            callerFileName = StringUtils.concat(new StringBuilder(), classNameInfo[(classNameInfo.length - 1)], Logger.JAVA_EXTENSION);
        }

        // Inner and anonymous classes map to their outer file: app.ui.Main$1 became Main$1.java
        // above and becomes Main.java here.
        if (callerFileName.contains("$")) {
            callerFileName = StringUtils.concat(new StringBuilder(), callerFileName.split("\\$")[0], Logger.JAVA_EXTENSION);
        }

        String methodName = caller.getMethodName();
        int lineNumber = caller.getLineNumber();
        // StackTraceElement reports a negative line when the line is unknown or the frame is
        // native, so such lines show as 0.
        if (lineNumber < 0) {
            lineNumber = 0;
        }
        // Capitalises the first letter, so onCreate becomes OnCreate.
        methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
        String target;
        if (tag == null) {
            target = callerFileName;
        } else {
            target = tag;
        }
        // Precedence: an explicit tag beats the file name, and an empty result falls back to KLog.
        // When configure has set a custom tag, it replaces both, even an explicit tag.
        if (Logger.useClassTag && TextUtils.isEmpty(target)) {
            target = TAG;
        } else if (!Logger.useClassTag) {
            target = customTag;
        }
        // Only an explicitly null array reaches NULL_OBJECT_MESSAGE; a single null argument
        // arrives as a one-element array and prints as null.
        String objectsString = null == objects ? NULL_OBJECT_MESSAGE : formatObjects(objects);


        // Header example: [ (Main.java:42)#OnCreate threadId = 1 ] , which printLog puts directly
        // in front of the message.
        return new String[]{target, objectsString, "[ (" + callerFileName + ":" + lineNumber + ")#" + methodName + " threadId = " + Thread.currentThread().getId() + " ] "};
    }

    /**
     * Queues the write on the shared executor and returns at once, without checking logEnabled.
     * The target is the blelog folder under basePath, in a file named by the date string plus mod
     * plus .txt; errors are only printed.
     */
    public static void saveLogToFile(final String message, final String mod) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new SimpleDateFormat per run keeps executor threads from sharing one,
                    // because the class is not thread-safe.
                    SimpleDateFormat sdf =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
                    String sfamt = sdf.format(Calendar.getInstance().getTime());
                    BleByteUtil.writeText(BleConfig.LogPaths.basePath + "/blelog/", new DateUtil().getDateString() + mod + ".txt", sfamt +":"+message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike saveLogToFile, this writes on the calling thread and prefixes the message with the
     * location that getCallerLocation reports.
     */
    public static void saveBleUpLog(String message) {
        String mod = "_bleup";

        String caller = getCallerLocation();
        if (BleConfig.DebugFlags.logEnabled) {
            getCallerFileName();
        }

        try {
            SimpleDateFormat sdf =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
            String sfamt = sdf.format(Calendar.getInstance().getTime());
            BleByteUtil.writeText(BleConfig.LogPaths.basePath+ "/blelog/", new DateUtil().getDateString() + mod + ".txt", sfamt + ":" +"[" + caller+ "]" +message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dir is appended to basePath with no separator in between, so it must supply its own leading
     * slash. The write runs on the executor, like saveLogToFile.
     */
    public static void saveBleLog(final String dir, final String message) {
        final String mod = "_ble";
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SimpleDateFormat sdf =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );
                    String sfamt = sdf.format(Calendar.getInstance().getTime());
                    BleByteUtil.writeText(BleConfig.LogPaths.basePath + dir + "/", new DateUtil().getDateString() + mod + ".txt", sfamt +":"+message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void xml(String xml) {
        printLog(XML, null, xml);
    }

    public static void xmlWithTag(String tag, String xml) {
        printLog(XML, tag, xml);
    }

    /**
     * Reads frame 2 of a fresh exception's trace: frame 0 is this method and frame 1 its caller,
     * so frame 2 is the caller's caller. The file name can be null when the frame carries no
     * source information.
     */
    public static String getCallerFileName() {
        Exception exception = new Exception();
        String className = exception.getStackTrace()[2].getFileName();
        return className;
    }

    public static void assertExecute() {
        printLog(ASSERT, null, EXECUTE_MESSAGE);
    }

    public static void assertLog(Object object) {
        printLog(ASSERT, null, object);
    }

    public static void assertWithTag(String tag, Object... objects) {
        printLog(ASSERT, tag, objects);
    }

    public static void debugExecute() {
        printLog(DEBUG, null, EXECUTE_MESSAGE);
    }

    public static void debug(Object object) {
        printLog(DEBUG, null, object);
    }

    public static void debugWithTag(String tag, Object... objects) {
        printLog(DEBUG, tag, objects);
    }

    public static void errorExecute() {
        printLog(ERROR, null, EXECUTE_MESSAGE);
    }

    public static void error(Object object) {
        printLog(ERROR, null, object);
    }

    public static void errorWithTag(String tag, Object... objects) {
        printLog(ERROR, tag, objects);
    }

    /**
     * With a null tag and a null file name, the tag comes from the caller's file name and
     * FileLogWriter generates a KLog_ file name.
     */
    public static void printFile(File targetDirectory, Object object) {
        final String tag = null;
        final String fileName = null;
        writeToFile(tag, targetDirectory, fileName, object);
    }

    /**
     * Gated by bleUploadEnabled, not by logEnabled. The location is read on the calling thread,
     * because a stack walk inside the task would only see executor frames. The task then calls
     * saveLogToFile, which queues a second task to do the write.
     */
    public static void logBleUpload(String message) {
        if (BleConfig.DebugFlags.bleUploadEnabled) {
            final String position = getCallerLocation();
            ExecutorHolder.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    String log = StringUtils.startBuilder("[").append(position).append("]").append(message).toString();
                    saveLogToFile(log, "_bleup");
                }
            });
        }
    }

    public static void printFileTagged(String tag, File targetDirectory, Object object) {
        final String fileName = null;
        writeToFile(tag, targetDirectory, fileName, object);
    }

    public static void printFileNamed(String tag, File targetDirectory, String fileName, Object object) {
        writeToFile(tag, targetDirectory, fileName, object);
    }

    /**
     * On Android, index 4 names the method that called this method's caller, for example whoever
     * called saveBleUpLog or logBleUpload. It sits one Logger frame closer to the caller than
     * buildLogInfo's depth of 5.
     */
    public static String getCallerLocation() {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        final String position = StringUtils.startBuilder("[ (").append(caller.getFileName()).append(":").append(caller.getLineNumber()).append(")#").append(caller.getMethodName()).append(" ] ").toString();
        return position;
    }

    /**
     * Two objects a and null give a leading newline, then the lines Param[0] = a and Param[1] =
     * null, each ending in a newline. A single object prints its own toString, and a null entry or
     * an empty array prints null.
     */
    private static String formatObjects(Object... objects) {
        String objectsString;
        if (objects.length > 1) {
            StringBuilder stringBuilder = StringUtils.startBuilder("\n");

            for (int i = 0; i < objects.length; ++i) {
                Object object = objects[i];
                if (object == null) {
                    stringBuilder.append("Param").append("[").append(i).append("]").append(" = ").append("null").append("\n");
                } else {
                    stringBuilder.append("Param").append("[").append(i).append("]").append(" = ").append(object.toString()).append("\n");
                }
            }
            objectsString = stringBuilder.toString();
        } else {
            Object object = objects.length > 0 ? objects[0] : null;
            objectsString = object != null ? object.toString() : "null";
        }
        return objectsString;
    }

    public static void infoExecute() {
        printLog(INFO, null, EXECUTE_MESSAGE);
    }

    public static void info(Object object) {
        printLog(INFO, null, object);
    }

    public static void infoWithTag(String tag, Object... objects) {
        printLog(INFO, tag, objects);
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    /**
     * An empty or null tag restores class-derived tags; a non-empty tag becomes the tag of every
     * later record, even over an explicit tag.
     */
    public static void configure(boolean enabled, @Nullable String tag) {
        Logger.enabled = enabled;
        customTag = tag;
        useClassTag = (TextUtils.isEmpty(tag)) ? true : false;
    }

    public static void json(String json) {
        printLog(JSON, null, json);
    }

    public static void jsonWithTag(String tag, String json) {
        printLog(JSON, tag, json);
    }

    /**
     * Runs on the calling thread. The single object reaches buildLogInfo as a one-element array,
     * so it is printed with its own toString.
     */
    private static void writeToFile(String tag, File targetDirectory, String fileName, Object object) {
        if (!BleConfig.DebugFlags.logEnabled) {
            return;
        }
        String[] logInfo = buildLogInfo(tag, object);
        FileLogWriter.writeLogFile(logInfo[0], targetDirectory, fileName, logInfo[2], logInfo[1]);
    }

    /**
     * The header and message are joined into one string before LogcatWriter splits long text.
     */
    private static void printLog(int type, String tagStr, Object... objects) {
        if (!BleConfig.DebugFlags.logEnabled) {
            return;
        }
        String[] logInfo = buildLogInfo(tagStr, objects);
        String tag = logInfo[0];
        String msg = logInfo[1];
        String headString = logInfo[2];
        boolean logEnabled = BleConfig.DebugFlags.logEnabled;
        // Any type outside VERBOSE to ASSERT writes nothing.
        switch (type) {
            case VERBOSE:
            case DEBUG:
            case INFO:
            case WARN:
            case ERROR:
            case ASSERT:
                LogcatWriter.writeLog(type, tag, headString + msg);
                break;
        }
    }

    public static void verboseExecute() {
        printLog(VERBOSE, null, EXECUTE_MESSAGE);
    }
}
