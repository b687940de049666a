/*
 * Holds six yes-or-no capability flags as a mutable bean; the getters and setters store and return
 * each flag on its own, with no link between flags.
 */
package com.melsavia.blemidautumn.bluetooth.model;

import java.util.List;

/** What the band reported, as ResponseCodec hands it to the app (JSON through the SDK's broadcast). */
public class ProtoBufSupportInfo {
    /**
     * Because the fields are primitive booleans, a flag the bean was never given reads false, the
     * same as an explicit no.
     */
    private boolean support_health;
    public boolean isSupport_health() { return support_health; }
    public void setSupport_health(boolean v) { support_health = v; }
    private boolean support_gnss;
    public boolean isSupport_gnss() { return support_gnss; }
    public void setSupport_gnss(boolean v) { support_gnss = v; }
    private boolean support_ecg;
    public boolean isSupport_ecg() { return support_ecg; }
    public void setSupport_ecg(boolean v) { support_ecg = v; }
    private boolean support_swim;
    public boolean isSupport_swim() { return support_swim; }
    public void setSupport_swim(boolean v) { support_swim = v; }
    private boolean support_rri;
    public boolean isSupport_rri() { return support_rri; }
    public void setSupport_rri(boolean v) { support_rri = v; }
    private boolean support_ppg;
    public boolean isSupport_ppg() { return support_ppg; }
    public void setSupport_ppg(boolean v) { support_ppg = v; }
}
