package wearable.ble;

/**
 * Holds only static constants; action and package strings must match the values used by senders
 * and receivers exactly.
 */
public final class BleConstants {

    public static final String ENCODING = "UTF-8";

    public static final String UNKNOWN_DEVICE_NAME = "(unknown)";

    public static final int MAX_DEVICE_NAME_LENGTH = 40;

    public static final int MAX_TEXT_LENGTH = 40;

    public static final int MAX_PEDOMETER_VALUES = 8;

    /**
     * Matches the four bytes of a Java int.
     */
    public static final int INT_BYTE_SIZE = 4;

    public static final int BUFFER_SIZE = 256;

    public static final int MAX_MESSAGE_LENGTH = 128;

    public static final int MAX_PAYLOAD_SIZE = 128;

    /**
     * Broadcast action for an arrived MAP command.
     */
    public static final String ACTION_MAP_COMMAND_ARRIVE = "com.mtk.map.BT_MAP_COMMAND_ARRIVE";

    /**
     * Broadcast action for a received install.
     */
    public static final String ACTION_INSTALL_RECEIVED = "com.mtk.appmanager.ACTION_INSTALL_RECEIVED";

    public static final String ELLIPSIS = "...";

    /**
     * Remote camera package name.
     */
    public static final String PACKAGE_REMOTE_CAMERA = "com.mtk.RemoteCamera";

    /**
     * Yahoo weather package name.
     */
    public static final String PACKAGE_YAHOO_WEATHER = "com.mtk.YahooWeather";

    /**
     * Broadcast action for received pedometer data.
     */
    public static final String ACTION_PEDOMETER_RECEIVED = "com.mtk.appmanager.ACTION_PEDOMETER_RECEIVED";

    /**
     * Data extra key.
     */
    public static final String EXTRA_DATA_KEY = "EXTRA_DATA";

}
