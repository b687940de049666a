/*
 * Holds one decoded extended record as plain mutable fields that parseTypeA in
 * ExtendedPacketParser fills through the setters before passing the object to JsonUtils.toJson.
 * There is no constructor and no validation, so every field starts at 0, 0.0f or false and keeps
 * that value unless a setter, or for the public fields a direct assignment, changes it. For a
 * filler packet only deviceId, sequence, checksum, sampleRate and valid are set, so every
 * measurement field stays at its default.
 */
package app.device.sdk.protocol.model.extended;

public class ExtendedRecord {

    /**
     * Holds the byte-6 value read with the 2000 offset passed to readByteOffset, which is why the
     * filler test subtracts 2000 and why a filler packet leaves 2255 here.
     */
    private int deviceId;
    /**
     * Read from byte 7 with an offset of 1, and checksum below uses the same rule for byte 8, so a
     * filler packet leaves 256 in both.
     */
    private int sequence;
    private int checksum;
    /**
     * Scale and the other float fields hold a raw two-byte value times 0.1, rounded to one
     * decimal; for example, raw 123 becomes 12.3.
     */
    private float scale;
    /**
     * Filled from bytes 4 to 5 for every packet, filler or not.
     */
    public int sampleRate;
    public int status;
    public int baseValue;
    public int peakValue;
    public int lowLimit;
    public int highLimit;
    public int midLimit;
    public int levelA;
    public int levelB;
    public float ratio;
    public float temperature;
    public float humidity;
    public float pressure;
    public float voltage;
    /**
     * cycleCount through type are each decoded from a single byte, bytes 36 to 40 in field order.
     */
    public int cycleCount;
    public int mode;
    public int duration;
    public int count;
    public int type;
    /**
     * Set true only when parseTypeA detects the filler pattern; for normal packets it is never
     * written and reads false.
     */
    public boolean valid;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setCycleCount(int cycleCount) {
        this.cycleCount = cycleCount;
    }

    public void setLowLimit(int lowLimit) {
        this.lowLimit = lowLimit;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setHighLimit(int highLimit) {
        this.highLimit = highLimit;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMidLimit(int midLimit) {
        this.midLimit = midLimit;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLevelA(int levelA) {
        this.levelA = levelA;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVoltage(float voltage) {
        this.voltage = voltage;
    }

    public void setBaseValue(int baseValue) {
        this.baseValue = baseValue;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getChecksum() {
        return checksum;
    }

    public int getPeakValue() {
        return peakValue;
    }

    public float getScale() {
        return scale;
    }

    public int getSequence() {
        return sequence;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getCycleCount() {
        return cycleCount;
    }

    public int getLowLimit() {
        return lowLimit;
    }

    public float getRatio() {
        return ratio;
    }

    public int getMode() {
        return mode;
    }

    public int getHighLimit() {
        return highLimit;
    }

    public float getTemperature() {
        return temperature;
    }

    public int getDuration() {
        return duration;
    }

    public int getMidLimit() {
        return midLimit;
    }

    public float getHumidity() {
        return humidity;
    }

    public int getCount() {
        return count;
    }

    public int getLevelA() {
        return levelA;
    }

    public float getPressure() {
        return pressure;
    }

    public int getType() {
        return type;
    }

    public int getLevelB() {
        return levelB;
    }

    public float getVoltage() {
        return voltage;
    }

    public int getBaseValue() {
        return baseValue;
    }

    public int getStatus() {
        return status;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public boolean isValid() {
        return valid;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public void setPeakValue(int peakValue) {
        this.peakValue = peakValue;
    }

    public void setLevelB(int levelB) {
        this.levelB = levelB;
    }
}
