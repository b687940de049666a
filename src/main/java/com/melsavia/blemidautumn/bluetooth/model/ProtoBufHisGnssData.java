/*
 * Holds one history record of position points as a mutable bean: a sequence number, a frequency, a
 * timestamp and a list of Gnss points, with the history type and case kept in fields inherited
 * from ProtoBufParent.
 */
package com.melsavia.blemidautumn.bluetooth.model;

import java.util.List;

/** What the band reported, as ResponseCodec hands it to the app (JSON through the SDK's broadcast). */
public class ProtoBufHisGnssData extends ProtoBufParent {
    private int seq;
    public int getSeq() { return seq; }
    public void setSeq(int v) { seq = v; }
    private int frequency;
    public int getFrequency() { return frequency; }
    public void setFrequency(int v) { frequency = v; }
    private int time_stamp;
    public int getTime_stamp() { return time_stamp; }
    public void setTime_stamp(int v) { time_stamp = v; }
    /**
     * gnssList is null until set, and the setter keeps the caller's list, so points added to that
     * list later appear here too.
     */
    private List<ProtoBufHisGnssData.Gnss> gnssList;
    public List<ProtoBufHisGnssData.Gnss> getGnssList() { return gnssList; }
    public void setGnssList(List<ProtoBufHisGnssData.Gnss> v) { gnssList = v; }
    public void setHisDataType(int v) { hisDataType = v; }
    public int getHisDataType() { return hisDataType; }
    public void setHisDataCase(int v) { hisDataCase = v; }
    public int getHisDataCase() { return hisDataCase; }

    /**
     * Gnss is a static nested class, so a point can be made without a record; its four float
     * values are 0.0 when unset.
     */
    public static class Gnss {
        private float altitude;
        public float getAltitude() { return altitude; }
        public void setAltitude(float v) { altitude = v; }
        private float latitude;
        public float getLatitude() { return latitude; }
        public void setLatitude(float v) { latitude = v; }
        private float longitude;
        public float getLongitude() { return longitude; }
        public void setLongitude(float v) { longitude = v; }
        private float speed;
        public float getSpeed() { return speed; }
        public void setSpeed(float v) { speed = v; }
    }
}
