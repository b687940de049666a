package app.device.command;

import android.content.Context;

/** The command set of SDK type 2: the plain defaults of DefaultBleCommands. */
public class SleepProtocol extends DefaultBleCommands {
    private static SleepProtocol instance;
    private final Context context;

    private SleepProtocol(Context context) {
        this.context = context;
    }

    public static synchronized SleepProtocol getInstance(Context context) {
        if (instance == null) instance = new SleepProtocol(context);
        return instance;
    }
}
