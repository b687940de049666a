/*
 * Holds the band's hardware details as a mutable bean of strings and ints, each kept and returned
 * as set, plus a shared table of four firmware-update kind names.
 */
package com.melsavia.blemidautumn.bluetooth.model;

import java.util.List;

/** What the band reported, as ResponseCodec hands it to the app (JSON through the SDK's broadcast). */
public class ProtoBufHardwareInfo {
    /** Firmware-update kinds by the number the band reports. */
    public static final String[] fotas = {"none", "fota1", "fota2", "fota3"};
    /**
     * String fields are null and int fields 0 until their setter runs; nothing here trims,
     * validates or formats the version, MAC or time text.
     */
    private String version;
    public String getVersion() { return version; }
    public void setVersion(String v) { version = v; }
    private String model;
    public String getModel() { return model; }
    public void setModel(String v) { model = v; }
    /**
     * fotaType and fota are stored apart and setting one never changes the other; the fotas table
     * has entries only at indexes 0 to 3, so fotas[fotaType] is in range only for those values.
     */
    private int fotaType;
    public int getFotaType() { return fotaType; }
    public void setFotaType(int v) { fotaType = v; }
    private String fota;
    public String getFota() { return fota; }
    public void setFota(String v) { fota = v; }
    private String mac;
    public String getMac() { return mac; }
    public void setMac(String v) { mac = v; }
    private String deviceTime;
    public String getDeviceTime() { return deviceTime; }
    public void setDeviceTime(String v) { deviceTime = v; }
    private String factory;
    public String getFactory() { return factory; }
    public void setFactory(String v) { factory = v; }
    private String sn;
    public String getSn() { return sn; }
    public void setSn(String v) { sn = v; }
    private int ctp;
    public int getCtp() { return ctp; }
    public void setCtp(int v) { ctp = v; }
    private String firmwareAddress;
    public String getFirmwareAddress() { return firmwareAddress; }
    public void setFirmwareAddress(String v) { firmwareAddress = v; }
    private String resAddress;
    public String getResAddress() { return resAddress; }
    public void setResAddress(String v) { resAddress = v; }
}
