/*
 * Holds one history record of raw integer samples with its date, time and sequence number as a
 * mutable bean, with history type and case stored in fields inherited from ProtoBufParent.
 */
package com.melsavia.blemidautumn.bluetooth.model;

import java.util.List;

/** What the band reported, as ResponseCodec hands it to the app (JSON through the SDK's broadcast). */
public class ProtoBufHisRriData extends ProtoBufParent {
    /**
     * The date and time parts are separate ints that start at 0 and are stored without range
     * checks, so month 0 or hour 25 is kept as given.
     */
    private int year;
    public int getYear() { return year; }
    public void setYear(int v) { year = v; }
    private int month;
    public int getMonth() { return month; }
    public void setMonth(int v) { month = v; }
    private int day;
    public int getDay() { return day; }
    public void setDay(int v) { day = v; }
    private int hour;
    public int getHour() { return hour; }
    public void setHour(int v) { hour = v; }
    private int minute;
    public int getMinute() { return minute; }
    public void setMinute(int v) { minute = v; }
    private int second;
    public int getSecond() { return second; }
    public void setSecond(int v) { second = v; }
    /**
     * raw_data stays null until set, and the setter keeps the caller's list.
     */
    private List<Integer> raw_data;
    public List<Integer> getRaw_data() { return raw_data; }
    public void setRaw_data(List<Integer> v) { raw_data = v; }
    public void setHisDataType(int v) { hisDataType = v; }
    public int getHisDataType() { return hisDataType; }
    public void setHisDataCase(int v) { hisDataCase = v; }
    public int getHisDataCase() { return hisDataCase; }
    private int seq;
    public int getSeq() { return seq; }
    public void setSeq(int v) { seq = v; }
}
