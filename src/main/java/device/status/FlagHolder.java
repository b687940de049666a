/*
 * Single boolean flag bean, false until setEnabled is called.
 */
package device.status;

public class FlagHolder {
    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
