package brirevo.config;

import java.util.UUID;

/** The band SDK's settings: its GATT service and characteristics, log switches and log folder. */
public final class BleConfig {
    private BleConfig() {
    }

    /** The band's GATT service: commands are written to WRITE_UUID, answers arrive on NOTIFY_UUID. */
    public static final class Uuids {
        public static final UUID SERVICE_UUID = UUID.fromString("0000ff20-0000-1000-8000-00805f9b34fb");
        public static final UUID WRITE_UUID = UUID.fromString("0000ff21-0000-1000-8000-00805f9b34fb");
        public static final UUID NOTIFY_UUID = UUID.fromString("0000ff22-0000-1000-8000-00805f9b34fb");
        public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    }

    public static final class NotifyUuids {
        public static UUID notifyUuid = Uuids.NOTIFY_UUID;
    }

    public static final class CharacteristicUuids {
        public static UUID characteristicUuid = Uuids.WRITE_UUID;
    }

    public static final class DebugFlags {
        public static boolean logEnabled = true;
        public static boolean verbose = false;
        public static boolean saveFile = false;
        public static boolean bleUploadEnabled = false;
    }

    public static final class LogPaths {
        /** Set by the app to a folder it may write (the logger adds /blelog/). */
        public static String basePath = System.getProperty("java.io.tmpdir");
        public static String dir = basePath + "/blelog/";
    }
}
