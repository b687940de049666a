/*
 * Single int threshold bean; ResponseParser fills it from one signed byte before JSON output.
 */
package device.status;

public class IntHolder {
    private int threshold;

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
