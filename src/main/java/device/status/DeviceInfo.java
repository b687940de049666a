/*
 * Holds a device serial, dotted address and port; parse fills serial and address from a response
 * array and never touches port.
 */
package device.status;

import brirevo.sdk.config.util.BleByteUtil;

import java.util.Arrays;

public class DeviceInfo {
    private String serial = "";

    private String address;

    private int port;

    public int getPort() {
        return port;
    }

    public String getSerial() {
        return serial;
    }

    public String getAddress() {
        return address;
    }

    public void parse(byte[] value) {
        // Only arrays of at least 18 bytes are read; shorter ones leave serial "" and address
        // null.
        if (value.length > 17) {
            byte[] serialBytes = Arrays.copyOfRange(value, 6, 14);
            serial = BleByteUtil.bytesToString(serialBytes);
            address = (value[14] & 0xFF) + "." + (value[15] & 0xFF) + "." + (value[16] & 0xFF) + "." + (value[17] & 0xFF);
        }
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
