package wearable.ble;

/** The message-format version the SDK writes into its XML messages (340 = 3.4.0, the paged layout). */
public final class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public int getVersion() {
        return 340;
    }
}
