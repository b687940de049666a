package brirevo.config;

/**
 * Switches and paths of the band SDK's logging. Missing from the tree; holds the members that
 * app.logger.Logger and app.ble.gatt.GattConnectionManager read.
 */
public final class BleConfig {
    private BleConfig() {
    }

    public static final class DebugFlags {
        /** Logger prints nothing while this is false. */
        public static boolean logEnabled = false;
        public static boolean bleUploadEnabled = false;
        public static boolean saveFile = false;
        public static boolean verbose = false;
    }

    public static final class LogPaths {
        /** Root of the log files; java.io.tmpdir is the app's cache folder on Android. */
        public static String basePath = System.getProperty("java.io.tmpdir");
        public static String dir = basePath + "/blelog/";
    }
}
