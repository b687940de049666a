/*
 * Holds one band's settings as a mutable bean: the three setting packets as byte arrays and the
 * unit bits, each with a getter and setter, plus a set of per-feature int values that can only be
 * written through this class. All numeric fields start at 0 and each packet starts as 20 zero
 * bytes, so a freshly made object describes an all-zero configuration until setters run.
 */
package com.melsavia.blemidautumn.bluetooth.model;

/**
 * The band settings of the raw byte protocol (SDK type 3), kept as JSON between changes: the three
 * 20-byte setting packets as last sent (d1, d2, d3), the unit bits, and the value each setter
 * last wrote.
 */
public class DeviceSetting {
    /**
     * Each packet starts as its own zero-filled 20-byte array; the setters below replace the
     * reference without copying it or checking its length, so a caller that keeps and later edits
     * the array it passed in also changes what this object holds.
     */
    private byte[] d1 = new byte[20];
    private byte[] d2 = new byte[20];
    private byte[] d3 = new byte[20];
    private int unitSet;

    /**
     * The getters hand out the stored array itself, not a copy, so writing into the returned bytes
     * changes this setting directly.
     */
    public byte[] getD1() { return d1; }
    public void setD1(byte[] v) { d1 = v; }
    public byte[] getD2() { return d2; }
    public void setD2(byte[] v) { d2 = v; }
    public byte[] getD3() { return d3; }
    public void setD3(byte[] v) { d3 = v; }
    public int getUnitSet() { return unitSet; }
    public void setUnitSet(int v) { unitSet = v; }

    /**
     * The per-feature values from here down each have a setter and no getter in this class; any
     * int is accepted, with no range check on hours, strides or alarm limits, and a value never
     * set stays 0.
     */
    private int calorieOnceday;
    public void setCalorieOnceday(int v) { calorieOnceday = v; }
    private int comingCallEnable;
    public void setComingCallEnable(int v) { comingCallEnable = v; }
    private int comingCallEndHour;
    public void setComingCallEndHour(int v) { comingCallEndHour = v; }
    private int comingCallRing;
    public void setComingCallRing(int v) { comingCallRing = v; }
    private int comingCallStartHour;
    public void setComingCallStartHour(int v) { comingCallStartHour = v; }
    private int distanceOnceday;
    public void setDistanceOnceday(int v) { distanceOnceday = v; }
    private int heartAlarmEnable;
    public void setHeartAlarmEnable(int v) { heartAlarmEnable = v; }
    private int heartRing;
    public void setHeartRing(int v) { heartRing = v; }
    private int highHeartAlarm;
    public void setHighHeartAlarm(int v) { highHeartAlarm = v; }
    private int lowHeartAlarm;
    public void setLowHeartAlarm(int v) { lowHeartAlarm = v; }
    private int messageEnable;
    public void setMessageEnable(int v) { messageEnable = v; }
    private int messageEndHour;
    public void setMessageEndHour(int v) { messageEndHour = v; }
    private int messageRing;
    public void setMessageRing(int v) { messageRing = v; }
    private int messageStartHour;
    public void setMessageStartHour(int v) { messageStartHour = v; }
    private int quietHeartEnable;
    public void setQuietHeartEnable(int v) { quietHeartEnable = v; }
    private int quietHeartEndHour;
    public void setQuietHeartEndHour(int v) { quietHeartEndHour = v; }
    private int quietHeartStartHour;
    public void setQuietHeartStartHour(int v) { quietHeartStartHour = v; }
    private int rollEnable;
    public void setRollEnable(int v) { rollEnable = v; }
    private int rollEndHour;
    public void setRollEndHour(int v) { rollEndHour = v; }
    private int rollStartHour;
    public void setRollStartHour(int v) { rollStartHour = v; }
    private int runStride;
    public void setRunStride(int v) { runStride = v; }
    private int sitLongAlarmEnable;
    public void setSitLongAlarmEnable(int v) { sitLongAlarmEnable = v; }
    private int sitlongEndHour;
    public void setSitlongEndHour(int v) { sitlongEndHour = v; }
    private int sitlongRing;
    public void setSitlongRing(int v) { sitlongRing = v; }
    private int sitlongStartHour;
    public void setSitlongStartHour(int v) { sitlongStartHour = v; }
    private int stepsOnceday;
    public void setStepsOnceday(int v) { stepsOnceday = v; }
    private int walkStride;
    public void setWalkStride(int v) { walkStride = v; }
    private int watchSelect;
    public void setWatchSelect(int v) { watchSelect = v; }
    private int weight;
    public void setWeight(int v) { weight = v; }
}
