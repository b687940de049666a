/*
 * Plain data object posted on the EventBus to report file-transfer progress, carrying the transfer
 * mode as its type.
 */
package app.update;

public class UpdateEvent {
    public int type;
    public boolean ok;
    public int progress;
    public boolean clear = false;

    public UpdateEvent() {
    }

    public int getProgress() {
        return this.progress;
    }

    public int getType() {
        return this.type;
    }

    public boolean isOk() {
        return this.ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UpdateEvent(boolean clear) {
        this.clear = clear;
    }

    /**
     * A progress event always starts with ok false; the caller sets the type afterwards.
     */
    public UpdateEvent(int progress) {
        this.progress = progress;
        this.ok = false;
    }
}
