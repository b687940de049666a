package app.device.command;

/** The command set of SDK type 1 (and of an unknown type): the plain defaults of DefaultBleCommands. */
public class DefaultProtocol extends DefaultBleCommands {
    private static final DefaultProtocol INSTANCE = new DefaultProtocol();

    public static DefaultProtocol getInstance() {
        return INSTANCE;
    }
}
