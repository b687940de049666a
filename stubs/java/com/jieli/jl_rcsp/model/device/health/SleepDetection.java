// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the SleepDetection health setting.
package com.jieli.jl_rcsp.model.device.health;

public class SleepDetection extends HealthSetting {
    public SleepDetection(byte[] data) { super(data); }

    public void setStatus(byte status) { put("status", status); }
}
