package com.melsavia.blemidautumn.bluetooth.model;

import java.util.Arrays;

/**
 * The type Proto buf real time data.
 */
public class ProtoBufRealTimeData {
    /**
     * The constant KEY_CAMERA.
     */
    public static final int KEY_CAMERA = 0;
    /**
     * The constant KEY_AUDIO_PLAY.
     */
    public static final int KEY_AUDIO_PLAY = 1;
    /**
     * The constant KEY_AUDIO_PREVIOUS.
     */
    public static final int KEY_AUDIO_PREVIOUS = 2;
    /**
     * The constant KEY_AUDIO_NEXT.
     */
    public static final int KEY_AUDIO_NEXT = 3;
    /**
     * The constant KEY_AUDIO_VOLUME_UP.
     */
    public static final int KEY_AUDIO_VOLUME_UP = 4;
    /**
     * The constant KEY_AUDIO_VOLUME_DOWN.
     */
    public static final int KEY_AUDIO_VOLUME_DOWN = 5;

    /**
     * Each is* flag and its value fields go through separate setters. Nothing here clears the
     * values when a flag is false, so they keep their last or default setting.
     */
    private boolean isBattery;
    private int level;
    private boolean charging;
    private boolean isHearth;
    /**
     * calorie is a float here, while distance and steps are ints.
     */
    private float calorie;
    private int distance;
    private int steps;
    private boolean isTime;
    private int seconds;
    private boolean isKey;
    /**
     * These values match KEY_CAMERA through KEY_AUDIO_VOLUME_DOWN above; nothing checks that
     * keyMode stays within 0-5.
     */
    private int keyMode;// 0 camera, 1 music play,2 music pre page,3 music next page 4 volume up 5 volume down
    private boolean isSensorData;
    private int sensorType;
    private int sensorSeconds;
    private int sensorSeq;
    /**
     * Null until setSensorDataList is called. The array is held by reference, so changes the
     * caller makes afterwards show through getSensorDataList.
     */
    private int[] sensorDataList;

    /**
     * The four *_status ints are independent of the boolean flags and of each other; they start at
     * 0.
     */
    public int getBattery_status() {
        return battery_status;
    }

    /**
     * Sets battery status.
     *
     * @param battery_status the battery status
     */
    public void setBattery_status(int battery_status) {
        this.battery_status = battery_status;
    }

    private int battery_status;

    /**
     * Gets calorie.
     *
     * @return the calorie
     */
    public float getCalorie() {
        return calorie;
    }

    /**
     * Gets distance.
     *
     * @return the distance
     */
    public int getDistance() {
        return distance;
    }

    /**
     * Gets health_status.
     *
     * @return the health_status
     */
    public int getHealth_status() {
        return health_status;
    }

    private int health_status;

    /**
     * Gets keyMode.
     *
     * @return the keyMode
     */
    public int getKeyMode() {
        return keyMode;
    }

    /**
     * Gets level.
     *
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * Gets mode_status.
     *
     * @return the mode_status
     */
    public int getMode_status() {
        return mode_status;
    }

    private int mode_status;

    /**
     * Gets seconds.
     *
     * @return the seconds
     */
    public int getSeconds() {
        return seconds;
    }

    /**
     * Gets steps.
     *
     * @return the steps
     */
    public int getSteps() {
        return steps;
    }

    /**
     * Gets time_status.
     *
     * @return the time_status
     */
    public int getTime_status() {
        return time_status;
    }

    private int time_status;

    /**
     * Is battery boolean.
     *
     * @return the boolean
     */
    public boolean isBattery() {
        return isBattery;
    }

    /**
     * Is charging boolean.
     *
     * @return the boolean
     */
    public boolean isCharging() {
        return charging;
    }

    /**
     * Is hearth boolean.
     *
     * @return the boolean
     */
    public boolean isHearth() {
        return isHearth;
    }

    /**
     * Is key boolean.
     *
     * @return the boolean
     */
    public boolean isKey() {
        return isKey;
    }

    /**
     * Is time boolean.
     *
     * @return the boolean
     */
    public boolean isTime() {
        return isTime;
    }

    /**
     * Sets battery.
     *
     * @param battery the battery
     */
    public void setBattery(boolean battery) {
        isBattery = battery;
    }

    /**
     * Sets calorie.
     *
     * @param calorie the calorie
     */
    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    /**
     * Sets charging.
     *
     * @param charging the charging
     */
    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    /**
     * Sets distance.
     *
     * @param distance the distance
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * Sets health_status.
     *
     * @param health_status the health_status
     */
    public void setHealth_status(int health_status) {
        this.health_status = health_status;
    }

    /**
     * Sets hearth.
     *
     * @param hearth the hearth
     */
    public void setHearth(boolean hearth) {
        isHearth = hearth;
    }

    /**
     * Sets key.
     *
     * @param key the key
     */
    public void setKey(boolean key) {
        isKey = key;
    }

    /**
     * Sets keyMode.
     *
     * @param keyMode the keyMode
     */
    public void setKeyMode(int keyMode) {
        this.keyMode = keyMode;
    }

    /**
     * Sets level.
     *
     * @param level the level
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Sets mode_status.
     *
     * @param mode_status the mode_status
     */
    public void setMode_status(int mode_status) {
        this.mode_status = mode_status;
    }

    /**
     * Sets seconds.
     *
     * @param seconds the seconds
     */
    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    /**
     * Sets steps.
     *
     * @param steps the steps
     */
    public void setSteps(int steps) {
        this.steps = steps;
    }

    /**
     * Sets time.
     *
     * @param time the time
     */
    public void setTime(boolean time) {
        // Sets only the isTime flag; the seconds value is stored through setSeconds.
        isTime = time;
    }

    /**
     * Sets time_status.
     *
     * @param time_status the time_status
     */
    public void setTime_status(int time_status) {
        this.time_status = time_status;
    }

    /**
     * Prints every field whatever the flags say, so fields of groups that were never set appear
     * with their defaults.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ProtoBufRealTimeData{");
        sb.append("isBattery=").append(isBattery);
        sb.append(", level=").append(level);
        sb.append(", charging=").append(charging);
        sb.append(", isHearth=").append(isHearth);
        sb.append(", calorie=").append(calorie);
        sb.append(", distance=").append(distance);
        sb.append(", steps=").append(steps);
        sb.append(", isTime=").append(isTime);
        sb.append(", seconds=").append(seconds);
        sb.append(", isKey=").append(isKey);
        sb.append(", keyMode=").append(keyMode);
        sb.append(", isSensorData=").append(isSensorData);
        sb.append(", sensorType=").append(sensorType);
        sb.append(", sensorSeconds=").append(sensorSeconds);
        sb.append(", sensorSeq=").append(sensorSeq);
        // The array is appended as an object, which prints its type and identity hash rather than
        // its values; toStringSensor shows the values. A null array prints as null.
        sb.append(", sensorDataList=").append(sensorDataList);
        sb.append(", battery_status=").append(battery_status);
        sb.append(", health_status=").append(health_status);
        sb.append(", time_status=").append(time_status);
        sb.append(", mode_status=").append(mode_status);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Sets sensorData.
     *
     * @param sensorData the sensorData
     */
    public void setSensorData(boolean sensorData) {
        // Sets only the isSensorData flag; type, seconds, seq and values each have their own
        // setter.
        isSensorData = sensorData;
    }

    /**
     * Sets sensorDataList.
     *
     * @param sensorDataList the sensorDataList
     */
    public void setSensorDataList(int[] sensorDataList) {
        this.sensorDataList = sensorDataList;
    }

    /**
     * Sets sensorSeconds.
     *
     * @param sensorSeconds the sensorSeconds
     */
    public void setSensorSeconds(int sensorSeconds) {
        this.sensorSeconds = sensorSeconds;
    }

    /**
     * Sets sensorSeq.
     *
     * @param sensorSeq the sensorSeq
     */
    public void setSensorSeq(int sensorSeq) {
        this.sensorSeq = sensorSeq;
    }

    /**
     * Sets sensorType.
     *
     * @param sensorType the sensorType
     */
    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    /**
     * Gets sensorDataList.
     *
     * @return the sensorDataList
     */
    public int[] getSensorDataList() {
        return sensorDataList;
    }

    /**
     * Gets sensorSeconds.
     *
     * @return the sensorSeconds
     */
    public int getSensorSeconds() {
        return sensorSeconds;
    }

    /**
     * Gets sensorSeq.
     *
     * @return the sensorSeq
     */
    public int getSensorSeq() {
        return sensorSeq;
    }

    /**
     * Gets sensorType.
     *
     * @return the sensorType
     */
    public int getSensorType() {
        return sensorType;
    }

    /**
     * Is sensorData.
     *
     * @return the sensorData
     */
    public boolean isSensorData() {
        return isSensorData;
    }

    /**
     * To string sensor string.
     *
     * @return the string
     */
    public String toStringSensor() {
        // Covers only the sensor group but uses the same ProtoBufRealTimeData{ prefix as toString,
        // so the prefix alone does not tell the two apart. Arrays.toString writes null for an
        // unset list and [] for an empty one.
        final StringBuilder sb = new StringBuilder("ProtoBufRealTimeData{");
        sb.append("sensorType=").append(sensorType);
        sb.append(", sensorSeconds=").append(sensorSeconds);
        sb.append(", sensorSeq=").append(sensorSeq);
        sb.append(", sensorDataList=").append(Arrays.toString(sensorDataList));
        sb.append('}');
        return sb.toString();
    }
}
