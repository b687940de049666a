// Stand-in for the Jieli RCSP SDK (jl_rcsp, not served): the HeartRateMeasure health setting.
package com.jieli.jl_rcsp.model.device.health;

public class HeartRateMeasure extends HealthSetting {
    public HeartRateMeasure(byte[] data) { super(data); }

    public void setEnable(boolean enable) { put("enable", enable); }
}
