package wearable.ble;

/** The message-format version the SDK writes into its XML messages. */
public final class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "1.0";
    }
}
