/*
 * Plain data bean of named fields, each with a getter and a setter and no logic; strings start
 * null, numbers 0 and enabled false.
 */
package device.status;

public class DeviceStatus {
    private int count;

    private String tag;

    /**
     * Byte fields hold signed Java bytes, so a wire value of 0x80 reads back as -128; mask with
     * 0xFF when a 0 to 255 value is wanted.
     */
    private byte code;

    private byte status;

    private byte type;

    private byte mode;
    private byte level;

    private String name;
    private byte state;

    private String label;

    /**
     * Unlike the byte fields, value keeps the full int range; no setter checks what it receives.
     */
    private int value;


    /**
     * Declaring enabled below its getter is legal Java; field order has no effect on behaviour.
     */
    public boolean isEnabled() {
        return enabled;
    }

    private boolean enabled;

    public int getCount() {
        return count;
    }

    public String getTag() {
        return tag;
    }

    public byte getCode() {
        return code;
    }

    public byte getStatus() {
        return status;
    }

    public byte getType() {
        return type;
    }

    public byte getMode() {
        return mode;
    }

    public byte getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public byte getState() {
        return state;
    }

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCode(byte code) {
        this.code = code;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
