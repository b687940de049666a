/*
 * Carries one decoded base heart packet as private int fields with matching getters and setters;
 * PacketParser.parseBasePacket fills it, then serializes it with JsonUtils.toJson. The date fields
 * hold values the parser has already adjusted: year is the raw byte plus 2000, and month and day
 * are the raw bytes plus 1, so a raw month byte of 0 is stored as 1. Each packet fills at most one
 * channel group: channelA to channelD when the parser's first flag test passes, or channelE to
 * channelI when the second passes. When neither passes, no channel is set, and any channel left
 * unset stays 0.
 */
package app.protocol.model;

public class BaseHeartRecord {

    /**
     * Decoded from byte 4; serialNumber below comes from the two bytes at 5 to 6.
     */
    private int deviceType; //设备类型
    private int serialNumber; //序列号
    private int year; // 年
    private int month; // 月
    private int day; // 日
    private int hour; // 时
    private int minute; // 分
    /**
     * Keeps the whole raw flag byte; the parser splits it into bits only to choose the channel
     * layout.
     */
    private int flags; //标志
    private int channelA; //A通道
    private int channelB; //B通道
    private int channelC; //C通道
    private int channelD; //D通道
    private int channelE; //E通道
    /**
     * channelF and channelG are read from four bytes each and channelA from one byte; the
     * remaining channels use two bytes.
     */
    private int channelF; //F通道
    private int channelG; //G通道
    private int channelH; //H通道
    private int channelI; //I通道

    public void setChannelH(int channelH) {
        this.channelH = channelH;
    }

    public void setChannelB(int channelB) {
        this.channelB = channelB;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setChannelA(int channelA) {
        this.channelA = channelA;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setChannelE(int channelE) {
        this.channelE = channelE;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getChannelC() {
        return channelC;
    }

    public int getChannelI() {
        return channelI;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getFlags() {
        return flags;
    }

    public int getDay() {
        return day;
    }

    public int getChannelG() {
        return channelG;
    }

    public int getHour() {
        return hour;
    }

    public int getChannelD() {
        return channelD;
    }

    public int getChannelF() {
        return channelF;
    }

    public int getChannelH() {
        return channelH;
    }

    public int getChannelB() {
        return channelB;
    }

    public int getMinute() {
        return minute;
    }

    public int getChannelA() {
        return channelA;
    }

    public int getMonth() {
        return month;
    }

    public int getChannelE() {
        return channelE;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public int getYear() {
        return year;
    }

    public void setChannelC(int channelC) {
        this.channelC = channelC;
    }

    public void setChannelI(int channelI) {
        this.channelI = channelI;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setChannelG(int channelG) {
        this.channelG = channelG;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setChannelD(int channelD) {
        this.channelD = channelD;
    }

    public void setChannelF(int channelF) {
        this.channelF = channelF;
    }
}
