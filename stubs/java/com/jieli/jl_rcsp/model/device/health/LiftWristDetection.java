// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the LiftWristDetection health setting.
package com.jieli.jl_rcsp.model.device.health;

public class LiftWristDetection extends HealthSetting {
    public LiftWristDetection(byte[] data) { super(data); }

    public void setStatus(byte status) { put("status", status); }
    public void setMode(byte mode) { put("mode", mode); }
    public void setStartHour(byte startHour) { put("startHour", startHour); }
    public void setStartMin(byte startMin) { put("startMin", startMin); }
    public void setEndHour(byte endHour) { put("endHour", endHour); }
    public void setEndMin(byte endMin) { put("endMin", endMin); }
}
