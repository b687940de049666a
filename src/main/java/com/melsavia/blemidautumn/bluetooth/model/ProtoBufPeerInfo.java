/*
 * Holds a set of yes-or-no feature flags as a mutable bean, each with a plain getter and setter;
 * every flag starts false, so a flag that was never set reads the same as one set to false.
 */
package com.melsavia.blemidautumn.bluetooth.model;

import java.util.List;

/** What the band reported, as ResponseCodec hands it to the app (JSON through the SDK's broadcast). */
public class ProtoBufPeerInfo {
    /**
     * Getters use the is prefix because the fields are primitive booleans; changing one to Boolean
     * would make an unset flag read null instead of false.
     */
    private boolean support_peer_type;
    public boolean isSupport_peer_type() { return support_peer_type; }
    public void setSupport_peer_type(boolean v) { support_peer_type = v; }
    private boolean support_peer_status;
    public boolean isSupport_peer_status() { return support_peer_status; }
    public void setSupport_peer_status(boolean v) { support_peer_status = v; }
    private boolean support_date_time;
    public boolean isSupport_date_time() { return support_date_time; }
    public void setSupport_date_time(boolean v) { support_date_time = v; }
    private boolean support_gnss_conf;
    public boolean isSupport_gnss_conf() { return support_gnss_conf; }
    public void setSupport_gnss_conf(boolean v) { support_gnss_conf = v; }
    private boolean support_hr_alarm_conf;
    public boolean isSupport_hr_alarm_conf() { return support_hr_alarm_conf; }
    public void setSupport_hr_alarm_conf(boolean v) { support_hr_alarm_conf = v; }
    private boolean support_user_conf;
    public boolean isSupport_user_conf() { return support_user_conf; }
    public void setSupport_user_conf(boolean v) { support_user_conf = v; }
    private boolean support_goal_conf;
    public boolean isSupport_goal_conf() { return support_goal_conf; }
    public void setSupport_goal_conf(boolean v) { support_goal_conf = v; }
}
