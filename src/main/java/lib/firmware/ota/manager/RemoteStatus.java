package lib.firmware.ota.manager;

/** What the band reported of the update: its state (OtaManager.STATE_*) and the offset it has stored up to. */
public class RemoteStatus {
    public final int state;
    public final int offset;

    public RemoteStatus(int state, int offset) {
        this.state = state;
        this.offset = offset;
    }

    @Override
    public String toString() {
        return "RemoteStatus{state=" + state + ", offset=" + offset + "}";
    }
}
