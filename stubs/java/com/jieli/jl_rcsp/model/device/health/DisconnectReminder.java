// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the DisconnectReminder health setting.
package com.jieli.jl_rcsp.model.device.health;

public class DisconnectReminder extends HealthSetting {
    public DisconnectReminder(byte[] data) { super(data); }

    public void setEnable(boolean enable) { put("enable", enable); }
    public void setMode(byte mode) { put("mode", mode); }
}
