// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the AutomaticPressureDetection health setting.
package com.jieli.jl_rcsp.model.device.health;

public class AutomaticPressureDetection extends HealthSetting {
    public AutomaticPressureDetection(byte[] data) { super(data); }

    public void setEnable(boolean enable) { put("enable", enable); }
    public void setMode(byte mode) { put("mode", mode); }
}
