/*
 * Holds one history record of motion samples as a mutable bean: date and time parts, a time value,
 * a sequence number, and two lists of x, y, z SwimDataBean samples, with history type and case in
 * fields inherited from ProtoBufParent.
 */
package com.melsavia.blemidautumn.bluetooth.model;

import java.util.List;

/** What the band reported, as ResponseCodec hands it to the app (JSON through the SDK's broadcast). */
public class ProtoBufSwimData extends ProtoBufParent {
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
    private int time;
    public int getTime() { return time; }
    public void setTime(int v) { time = v; }
    private int seq;
    public int getSeq() { return seq; }
    public void setSeq(int v) { seq = v; }
    public void setHisDataType(int v) { hisDataType = v; }
    public int getHisDataType() { return hisDataType; }
    public void setHisDataCase(int v) { hisDataCase = v; }
    public int getHisDataCase() { return hisDataCase; }
    /**
     * Both sample lists are null until set, and each setter keeps the caller's list object rather
     * than a copy; the two lists can differ in length and are not checked against each other.
     */
    private List<SwimDataBean> accGyroDataList;
    public List<SwimDataBean> getAccGyroDataList() { return accGyroDataList; }
    public void setAccGyroDataList(List<SwimDataBean> v) { accGyroDataList = v; }
    private List<SwimDataBean> magDataList;
    public List<SwimDataBean> getMagDataList() { return magDataList; }
    public void setMagDataList(List<SwimDataBean> v) { magDataList = v; }
}
