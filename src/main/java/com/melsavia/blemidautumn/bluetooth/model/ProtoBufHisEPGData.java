/*
 * Holds one history record of two integer sample lists with its date, time and sequence number as
 * a mutable bean; the history type and case live in fields inherited from ProtoBufParent, which
 * this class reads and writes directly.
 */
package com.melsavia.blemidautumn.bluetooth.model;

import java.util.List;

/** What the band reported, as ResponseCodec hands it to the app (JSON through the SDK's broadcast). */
public class ProtoBufHisEPGData extends ProtoBufParent {
    /**
     * The sample lists are null until set, and the setters keep the caller's list object, so later
     * changes to that list show through this bean.
     */
    private List<Integer> ecg_data;
    public List<Integer> getEcg_data() { return ecg_data; }
    public void setEcg_data(List<Integer> v) { ecg_data = v; }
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
     * Each ProtoBufParent subclass declares its own accessors for these inherited fields.
     */
    public void setHisDataType(int v) { hisDataType = v; }
    public int getHisDataType() { return hisDataType; }
    public void setHisDataCase(int v) { hisDataCase = v; }
    public int getHisDataCase() { return hisDataCase; }
    private int seq;
    public int getSeq() { return seq; }
    public void setSeq(int v) { seq = v; }
    private List<Integer> ppg_data;
    public List<Integer> getPpg_data() { return ppg_data; }
    public void setPpg_data(List<Integer> v) { ppg_data = v; }
}
